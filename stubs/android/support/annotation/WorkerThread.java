// Stand-in for the support annotations' @WorkerThread, as a plain annotation.
package android.support.annotation;

public @interface WorkerThread {
}
