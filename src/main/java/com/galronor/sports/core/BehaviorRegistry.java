/*
 * Keeps per-key stacks of deferred Kotlin callbacks, keyed by context class and optional name, as
 * singly linked BehaviorNode chains with the top at the head. push adds a callback on top or
 * inserts it at a chosen depth, and pop runs the top callback and removes it. Both share the
 * static behaviors and depths maps across every instance, and inserts land where intended only
 * while each depth equals its chain's length.
 */
package com.galronor.sports.core;

import android.content.Context;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BehaviorRegistry {
    public static final BehaviorRegistry instance;
    /**
     * Top node of each key's chain; next links point toward depth 1, the bottom.
     */
    public static final HashMap<String, BehaviorNode> behaviors;
    /**
     * Current stack size for each key; a missing entry counts as 0.
     */
    public static final HashMap<String, Integer> depths;

    public static final class BehaviorNode {
        @Nullable
        public Function0<Unit> behavior;

        @Nullable
        public BehaviorNode next;

        @Nullable
        public final Function0<Unit> getBehavior() {
            return this.behavior;
        }

        public final void setBehavior(@Nullable Function0<Unit> function) {
            this.behavior = function;
        }

        @Nullable
        public final BehaviorNode getNext() {
            return this.next;
        }

        public final void setNext(@Nullable BehaviorNode behaviorNode) {
            this.next = behaviorNode;
        }
    }

    /**
     * A null targetDepth means the new top; values below 1 or above the new size are ignored
     * without error, and every accepted push grows the stored depth by one.
     */
    public final void push(@NotNull Class<? extends Context> clz, @Nullable Integer targetDepth, @NotNull Function0<Unit> behavior, @Nullable String name) {
        Intrinsics.checkNotNullParameter(clz, "clz");
        Intrinsics.checkNotNullParameter(behavior, "behavior");
        String key = this.keyFor(clz, name);
        Integer storedDepth = depths.get(key);
        int depth = storedDepth != null ? storedDepth : 0;
        Intrinsics.checkNotNullExpressionValue(depth, "navSize[name] ?: 0");
        int currentDepth = depth;
        int newDepth = currentDepth + 1;
        targetDepth = targetDepth != null ? targetDepth : newDepth;
        boolean inRange = newDepth >= targetDepth && targetDepth >= 1;
        if (inRange) {
            boolean onTop = newDepth == targetDepth;
            if (onTop) {
                BehaviorNode newNode = new BehaviorNode();
                newNode.setBehavior(behavior);
                newNode.setNext(behaviors.get(key));
                behaviors.put(key, newNode);
            } else {
                BehaviorNode node = behaviors.get(key);

                // walk down from the top to the node sitting at the target depth
                BehaviorNode newNode;
                // It takes currentDepth minus targetDepth steps: with A3, A2, A1 and targetDepth
                // 2, one step from A3 reaches A2.
                for (newNode = null; currentDepth > targetDepth; --currentDepth) {
                    if (node != null) {
                        newNode = node.getNext();
                    } else {
                        newNode = null;
                    }

                    node = newNode;
                }
                // The new node goes just below the found node, so it takes the target depth and
                // the found node moves up one: A3, A2, N, A1 puts N at depth 2 and the size at 4.
                newNode = new BehaviorNode();
                newNode.setBehavior(behavior);
                BehaviorNode next;
                if (node != null) {
                    next = node.getNext();
                } else {
                    next = null;
                }
                newNode.setNext(next);

                if (node != null) {
                    node.setNext(newNode);
                }
            }
            depths.put(key, newDepth);
        }
    }

    /**
     * Joins the class's binary name and the name with a colon, using default when the name is
     * null, so pushDefault and popDefault share a stack with an explicit name of default.
     */
    public final String keyFor(Class<? extends Context> c, String name) {
        String label = name;
        if (name == null) {
            label = "default";
        }
        String className = c.getName();
        return className + ":" + label;
    }

    public final void pushDefault(@NotNull Class<? extends Context> clz, @NotNull Function0<Unit> behavior) {
        Intrinsics.checkNotNullParameter(clz, "clz");
        Intrinsics.checkNotNullParameter(behavior, "behavior");
        this.push(clz, null, behavior, null);
    }

    /**
     * Does nothing when the key has no chain or no depth entry. The top behavior runs before the
     * depth and head are updated, so while it runs the popped node is still on top; afterwards the
     * node is cleared to drop its references.
     */
    public final void pop(@NotNull Class<? extends Context> clz, @Nullable String name) {
        Intrinsics.checkNotNullParameter(clz, "clz");
        String key = this.keyFor(clz, name);
        BehaviorNode currentNode = behaviors.get(key);
        Integer newDepth = depths.get(key);
        if (currentNode != null && newDepth != null) {
            newDepth.intValue();
            Function0<Unit> invoker = currentNode.getBehavior();
            if (invoker != null) {
                invoker.invoke();
            }
            depths.put(key, newDepth.intValue() - 1);
            behaviors.put(key, currentNode.getNext());
            this.clearNode(currentNode);
        }
    }

    public final void popDefault(@NotNull Class<? extends Context> clz) {
        Intrinsics.checkNotNullParameter(clz, "clz");
        this.pop(clz, null);
    }

    public final void clearNode(BehaviorNode node) {
        if (node != null) {
            node.setBehavior(null);
            node.setNext(null);
        }

    }

    static {
        instance = new BehaviorRegistry();
        behaviors = new HashMap<>();
        depths = new HashMap<>();
    }

    /** The singleton under the name callers use; declared after the static block that sets instance. */
    public static final BehaviorRegistry INSTANCE = instance;
}
