/*
 * Wraps a possibly null value in an immutable holder with Optional-style behaviour, where a null
 * value means empty. Transforming operations return empty without calling their function when
 * nothing is held, and unwrapping operations fall back to a default, throw, or return the value. A
 * single shared EMPTY instance serves every empty result regardless of type, so equality should go
 * through equals rather than reference comparison.
 */
package app.ble.session;

import com.assaabloy.seos.core.util.Consumer;
import com.assaabloy.seos.core.util.Function;
import com.assaabloy.seos.core.util.Predicate;
import com.assaabloy.seos.core.util.Supplier;

import java.util.NoSuchElementException;

public final class ValueHolder<T> {
  private static final ValueHolder<?> EMPTY = new ValueHolder<>(null);
  private final T value;

  private ValueHolder(T value) {
    this.value = value;
  }

  /**
   * Does not reject null: of(null) yields a separate holder that behaves as empty but is not the
   * EMPTY instance.
   */
  public static <T> ValueHolder<T> of(T value) {
    return new ValueHolder<>(value);
  }

  public static <T> ValueHolder<T> empty() {
    @SuppressWarnings("unchecked")
    ValueHolder<T> t = (ValueHolder<T>) EMPTY;
    return t;
  }

  public static ValueHolder<Boolean> ofBoolean(boolean value) {
    // Starts from a present true and filters it by the argument, so ofBoolean(false) returns empty
    // rather than a holder of false.
    return ValueHolder.of(true).filter(x -> value);
  }

  public static <T> ValueHolder<T> ofNullable(T value) {
    return value == null ? empty() : of(value);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else {
      if (obj != null) {
        if (ValueHolder.class == obj.getClass()) {
          ValueHolder<?> other = (ValueHolder<?>) obj;
          if (this.value == null && other.value == null) {
            return true;
          } else {
            // Reached only when at least one value is non-null; a null value here against a
            // non-null other is unequal.
            return this.value == null ? false : this.value.equals(other.value);
          }
        } else {
          return false;
        }
      } else {
        return false;
      }
    }
  }

  @Override
  public int hashCode() {
    if (this.value == null) {
      return 0;
    } else {
      return this.value.hashCode();
    }
  }

  public void ifPresent(Consumer<? super T> block) {
    if (this.value != null) {
      block.accept(this.value);
    }
  }

  public <R> ValueHolder<R> flatMap(Function<? super T, ValueHolder<R>> mapper) {
    return isPresent() ? mapper.apply(this.value) : empty();
  }

  public T orElse(T other) {
    return this.value != null ? this.value : other;
  }

  public T getValue() {
    return this.value;
  }

  public <X extends Throwable> T orElseThrow(Supplier<? extends X> exceptionSupplier) throws X {
    if (this.value == null) {
      throw exceptionSupplier.get();
    } else {
      return this.value;
    }
  }

  public <R> ValueHolder<R> map(Function<? super T, ? extends R> mapper) {
    // If the mapper returns null, of wraps it and the result acts as empty.
    return isPresent() ? of(mapper.apply(this.value)) : empty();
  }

  public ValueHolder<T> filter(Predicate<? super T> test) {
    return this.value != null && !test.test(this.value) ? empty() : this;
  }

  public T get() {
    if (this.value == null) {
      throw new NoSuchElementException(StringDecoder.decodeWith("",
          (char) (CharKeyC.value() ^ 0xe70f8729),
          (char) (CharKeyD.value() ^ 0xc711b700)));
    } else {
      return this.value;
    }
  }

  public boolean isPresent() {
    return this.value != null;
  }

  public boolean isSame(T v) {
    return this.value == v;
  }
}
