/*
 * Maps a Sequence lazily. Each call to iterator opens a fresh iterator on the source and applies
 * the transformer to every element as next returns it. Nothing is computed ahead of time, and no
 * transformed value is cached.
 */
package com.galronor.sports.core;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;

import org.jetbrains.annotations.NotNull;

public final class TransformingSequence<T, R> implements Sequence<R> {
    public final Sequence<T> sequence;
    public final Function1<T, R> transformer;

    public TransformingSequence(@NotNull Sequence<? extends T> sequence, @NotNull Function1<? super T, ? extends R> transformer) {
        Intrinsics.checkNotNullParameter(sequence, "sequence");
        Intrinsics.checkNotNullParameter(transformer, "transformer");
        // The casts only drop the wildcards from the parameter types, so the stored transformer
        // accepts T and returns R.
        this.sequence = (Sequence<T>) sequence;
        this.transformer = (Function1<T, R>) transformer;
    }

    /**
     * Static accessors used by the anonymous iterator to read the private state of the enclosing
     * sequence.
     */
    public static final Sequence access$getSequence$p(TransformingSequence $this) {
        return $this.sequence;
    }

    public static final Function1 access$getTransformer$p(TransformingSequence $this) {
        return $this.transformer;
    }

    @Override
    @NotNull
    public Iterator<R> iterator() {
        return new Iterator<R>() {
            @NotNull
            public final Iterator<T> iterator = TransformingSequence.access$getSequence$p(TransformingSequence.this).iterator();

            @Override
            public boolean hasNext() {
                // hasNext asks only the source iterator and never runs the transformer.
                return iterator.hasNext();
            }

            @Override
            public R next() {
                // The transformer runs once per next call, so iterating twice applies it to every
                // element twice.
                return (R) TransformingSequence.access$getTransformer$p(TransformingSequence.this).invoke(iterator.next());
            }

            @Override
            public void remove() {
                // remove always throws, so the sequence cannot be changed through its iterator.
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        };
    }
}
