package com.peldano.util.functional;

/** The outcome of an operation: a result on success, an error on failure. */
public final class Result<T, E> {

  private final T result;
  private final E error;

  private Result(T result, E error) {
    this.result = result;
    this.error = error;
  }

  public static <T, E> Result<T, E> success(T result) {
    return new Result<>(result, null);
  }

  public static <T, E> Result<T, E> failure(E error) {
    return new Result<>(null, error);
  }

  public boolean isSuccess() {
    return error == null;
  }

  /** Null on failure. */
  public T getResult() {
    return result;
  }
}
