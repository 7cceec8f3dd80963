// Stand-in for the serialization library's DynamicOps: the data format a codec reads and writes.
package com.mojang.serialization;

public interface DynamicOps<T> {
}
