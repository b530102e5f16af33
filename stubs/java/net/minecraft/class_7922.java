// Stand-in for Minecraft's DefaultedRegistry (class_7922); not the game's code.
package net.minecraft;

public interface class_7922<T> {
    class_2960 method_10221(T value); // getId

    T method_63535(class_2960 id);     // get: the default entry for an unknown id
}
