package app.ble.session;

import com.assaabloy.seos.core.util.Function;

import java.util.NoSuchElementException;

/**
 * Minimal Either type representing a value of one of two possible types (a disjoint union). An instance
 * holds either a left value or a right value.
 *
 * @param <L> left side value type
 * @param <R> right side value type
 */
public final class Either<L, R> {

    private final L left;
    private final R right;

    private Either(L left, R right) {
        this.left = left;
        this.right = right;
    }

    /**
     * Return an instance of left.
     *
     * @param left the left value
     * @param <L>  left side value type
     * @param <R>  right side value type
     * @return return an instance of Left
     */
    public static <L, R> Either<L, R> ofLeft(L left) {
        return new Either<>(left, null);
    }

    /**
     * Return an instance of right.
     *
     * @param right the right value
     * @param <L>   left side value type
     * @param <R>   right side value type
     * @return return an instance of Right
     */
    public static <L, R> Either<L, R> ofRight(R right) {
        return new Either<>(null, right);
    }

    public <R2> Either<L, R2> flatMap(Function<? super R, Either<L, R2>> mapper) {
        return right != null ? mapper.apply(right) : ofLeft(left);
    }

    /**
     * Returns the right side value.
     *
     * @return value from the right side
     */
    public R getRight() {
        if (right == null) {
            throw new NoSuchElementException(DecoderRegistry.decodeText("",
                    (char) (XorSeeds.seed() ^ 0xc711b78b),
                    (char) (XorMasks.mask() ^ 0x9c93e0bb),
                    (char) (XorKeys.key() ^ 0xe70f872a)));
        }
        return right;
    }

    /**
     * Return the value if a right is present, otherwise invoke mapper and throw resulting Throwable.
     *
     * @param leftMapper the mapper function used to obtain exception to be thrown
     * @param <X>        Type of the exception to be thrown
     * @return the present value
     * @throws X if there is no value present
     */
    public <X extends Throwable> R orElseThrow(Function<L, ? extends X> leftMapper) throws X {
        if (left != null) {
            throw leftMapper.apply(left);
        } else {
            return right;
        }
    }

    /**
     * Return true if this is a right side value.
     *
     * @return true if a right value is present, otherwise false
     */
    public boolean isRight() {
        return this.right != null;
    }

    /**
     * Returns the left side value.
     *
     * @return value from the left side
     */
    public L getLeft() {
        if (left == null) {
            throw new NoSuchElementException(DecoderRegistry.decodeWith("",
                    (char) (XorSeeds.seed() ^ 0xc711b77b),
                    (char) (XorSeeds.seed() ^ 0xc711b706)));
        }
        return left;
    }

    /**
     * Transform right value by a mapper function.
     *
     * @param rightMapper function used for right side value transformation
     * @param <R2>        the type representing the transformation
     * @return the transformed right value, or a left holding the same left value if there is no right value
     */
    public <R2> Either<L, R2> map(Function<? super R, ? extends R2> rightMapper) {
        return right != null ? ofRight(rightMapper.apply(right)) : ofLeft(left);
    }

}
