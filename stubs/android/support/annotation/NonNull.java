// Stand-in for the support annotations' @NonNull, as a plain annotation.
package android.support.annotation;

public @interface NonNull {
}
