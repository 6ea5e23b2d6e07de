/*
 * Tests StoredCollection persistence by writing through one instance and reading through a fresh
 * one on the same temporary file. It also covers reading a hand-built format 1 file, rejecting a
 * damaged file, and two conversion helpers.
 */
package ixlavik.utils

import java.io.BufferedInputStream
import java.io.DataInput
import java.io.DataOutput
import java.io.File
import java.io.RandomAccessFile
import kotlin.time.Duration.Companion.nanoseconds
import kotlin.time.Duration.Companion.seconds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

class StoredCollectionTest {

    private val file = File.createTempFile("collection", "").apply { deleteOnExit() }

    /**
     * Writes each item with writeUTF, so an ASCII item takes two length bytes plus one byte per
     * character.
     */
    private val stringSerializer = object : StoredCollection.Serializer<String> {
        override val itemFormatVersion = 1

        override fun writeItem(output: DataOutput, item: String) = output.writeUTF(item)

        override fun readItem(input: DataInput, formatVersion: Int): String = input.readUTF()
    }

    private fun open() = StoredCollection(file, stringSerializer)

    @Test
    fun utils() {
        val buffered = BufferedInputStream(file.inputStream())
        // Buffering an already buffered stream returns that same object.
        assertSame(buffered, buffered.bufferedStream())
        assertEquals(java.time.Duration.ofSeconds(2, 5), (2.seconds + 5.nanoseconds).asJavaDuration())
    }

    @Test
    fun addedAndRemovedItemsAreThereAfterReopening() {
        open().apply {
            add("a")
            add("b")
            add("c")
            remove("b")
        }
        open().add("d")
        // Each open() reads the file anew, so this checks persistence and that removal keeps the
        // remaining order.
        assertEquals(listOf("a", "c", "d"), open().items)
    }

    @Test
    fun storageFormat1FileIsUpgradedOnOpen() {
        RandomAccessFile(file, "rw").use { raf ->
            raf.writeInt(1)
            raf.writeInt(1)
            raf.writeInt(2)
            for ((deleted, item) in listOf(true to "old", false to "kept")) {
                raf.writeBoolean(deleted)
                // The entry length matches the UTF size: for "kept", 2 + 4 = 6.
                raf.writeInt(2 + item.length)
                raf.writeUTF(item)
            }
        }
        open().add("new")
        assertEquals(listOf("kept", "new"), open().items)
        // Opening rewrote the header's first int from 1 to 2.
        assertEquals(2, RandomAccessFile(file, "r").use { it.readInt() })
    }

    @Test
    fun wrongEntryLengthIsCorruption() {
        open().add("item")
        RandomAccessFile(file, "rw").use { raf ->
            raf.seek(17)
            raf.writeInt(7)
        }
        // Changing four bytes at a fixed offset must make opening throw instead of loading the
        // entry.
        assertThrows(CorruptedStoredCollection::class.java) { open() }
    }
}
