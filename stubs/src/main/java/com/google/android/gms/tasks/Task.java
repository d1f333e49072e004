/* Stand-in for Google Play services' Task (Google Play services and its sign-in screen are not on this device): a finished call holding
   a result or an exception; forResult/forException make one. */
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    protected Task() {}

    public abstract <X extends Throwable> TResult getResult(Class<X> type) throws X;

    public static <T> Task<T> forResult(T result) {
        return new Done<>(result, null);
    }

    public static <T> Task<T> forException(Exception exception) {
        return new Done<>(null, exception);
    }

    private static final class Done<T> extends Task<T> {
        private final T result;
        private final Exception exception;

        Done(T result, Exception exception) {
            this.result = result;
            this.exception = exception;
        }

        @Override
        public <X extends Throwable> T getResult(Class<X> type) throws X {
            if (exception == null) return result;
            if (type.isInstance(exception)) throw type.cast(exception);
            throw new RuntimeException(exception);
        }

        @Override
        public String toString() {
            return exception == null ? "Task{success: " + result + "}" : "Task{failure: " + exception + "}";
        }
    }
}
