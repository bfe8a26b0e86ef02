// Stand-in for the Luban library, which is not served: decides per path whether to compress
// (false passes the file through unchanged).
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
