// Stand-in for Minecraft's DefaultedList (class_2371); not the game's code.
package net.minecraft;

import java.util.AbstractList;
import java.util.List;

public class class_2371<E> extends AbstractList<E> {
    private final List<E> delegate;

    public class_2371(List<E> delegate) {
        this.delegate = delegate;
    }

    @Override
    public E get(int index) {
        return delegate.get(index);
    }

    @Override
    public int size() {
        return delegate.size();
    }
}
