// Stand-in for the support annotations' @Nullable, as a plain annotation.
package android.support.annotation;

public @interface Nullable {
}
