/*
 * Keeps a list of items in a random-access file laid out as a 16-byte header, then the serialized
 * user metadata, then records made of a deleted flag, a length and the item bytes.
 * StoredCollection's constructor creates or upgrades the file and scans it through
 * position-counting streams into an in-memory list of live entries. add appends a record and then
 * rewrites the header count, while remove only overwrites one record's flag byte. The
 * RandomAccessFile pointer and its channel's position are shared, so each read or write seeks to a
 * known offset first.
 */
package ixlavik.utils

import java.io.ByteArrayOutputStream
import java.io.DataInput
import java.io.DataInputStream
import java.io.DataOutput
import java.io.DataOutputStream
import java.io.File
import java.io.FilterInputStream
import java.io.FilterOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.RandomAccessFile
import java.nio.channels.Channels

/**
 * Files with version 1 have a 12-byte header with no user metadata format version and no user
 * metadata, and upgrade shifts their entries to fit the new layout.
 */
private const val STORAGE_FORMAT_VERSION = 2

private const val METADATA_POSITION = 0L
/**
 * The entry count sits at bytes 8 to 11, so writeEntryCount can patch it in place without touching
 * the rest of the header.
 */
private const val ENTRY_COUNT_POSITION = 8L
/**
 * Four 4-byte ints end at offset 16, which is where the user metadata begins.
 */
private const val USER_METADATA_POSITION = 16L

@PublishedApi
internal fun <M> initializeFile(
  file: RandomAccessFile,
  itemFormatVersion: Int,
  userMetadata: M,
  userMetadataSerializer: StoredCollection.Serializer<M>
) {
  // Writing the header leaves the pointer at 16, so the user metadata that follows lands directly
  // after it.
  file.writeMetadata(
    Metadata(
      storageFormatVersion = STORAGE_FORMAT_VERSION,
      itemFormatVersion = itemFormatVersion,
      entryCount = 0,
      userMetadataFormatVersion = userMetadataSerializer.itemFormatVersion
    )
  )
  check(file.filePointer == USER_METADATA_POSITION)
  userMetadataSerializer.writeItem(file, userMetadata)
}

@PublishedApi
internal fun RandomAccessFile.writeMetadata(metadata: Metadata) {
  seek(METADATA_POSITION)
  writeInt(metadata.storageFormatVersion)
  writeInt(metadata.itemFormatVersion)
  check(filePointer == ENTRY_COUNT_POSITION)
  writeInt(metadata.entryCount)
  writeInt(metadata.userMetadataFormatVersion)
}

/**
 * Only the count is rewritten, and the file pointer is left at 12 afterwards.
 */
internal fun RandomAccessFile.writeEntryCount(count: Int) {
  seek(ENTRY_COUNT_POSITION)
  writeInt(count)
}

@PublishedApi
internal fun RandomAccessFile.readMetadata(): Metadata {
  seek(METADATA_POSITION)
  val storageFormatVersion = readInt()
  val itemFormatVersion = readInt()
  val entryCount = readInt()
  val userMetadataFormatVersion =
    // Files older than storage format 2 have no user metadata format version.
    if (storageFormatVersion < 2) 0 else readInt()

  return Metadata(
    storageFormatVersion = storageFormatVersion,
    itemFormatVersion = itemFormatVersion,
    entryCount = entryCount,
    userMetadataFormatVersion = userMetadataFormatVersion
  )
}

/**
 * Only fromVersion 1 is handled, and any other value leaves the file unchanged. For example, with
 * 8 bytes of new user metadata, entries that started at offset 12 move to offset 24, and the
 * header's new fourth int fills bytes 12 to 15.
 */
internal fun <M> RandomAccessFile.upgrade(
  fromVersion: Int,
  metadata: Metadata,
  initialUserMetadata: () -> M,
  userMetadataSerializer: StoredCollection.Serializer<M>
) {
  when (fromVersion) {
    1 -> {
      val newUserMetadata = ByteArrayOutputStream()
      userMetadataSerializer.writeItem(DataOutputStream(newUserMetadata), initialUserMetadata())
      val metadataLength = newUserMetadata.size()

      // Previously user metadata was not present, so no need to read it, just shift other data.
      seek(12)
      // Everything after the old 12-byte header, meaning all the entries, is read into memory
      // before the shift overwrites it.
      val remainingData = Channels.newInputStream(channel).bufferedStream().readToEnd()
      seek(USER_METADATA_POSITION + metadataLength)
      Channels.newOutputStream(channel)
        .bufferedStream()
        .let { output ->
          output.write(remainingData)
          output.flush()
        }

      // Need to ensure file is trimmed in case old data was longer.
      setLength(filePointer)
      // The header is written after the shift, which leaves the pointer at 16, ready for the user
      // metadata written next.
      writeMetadata(metadata)

      // Now we can write the new user metadata.
      Channels.newOutputStream(channel)
        .bufferedStream()
        .let { output ->
          newUserMetadata.writeTo(output)
          output.flush()
        }
    }
  }
}

/**
 * Returns an Entry whose item is null when the deleted flag is set. The bytes consumed must equal
 * the stored length. For example, a live record at offset 100 with length 10 has its flag and
 * length at bytes 100 to 104, and the serializer must leave the position at 115.
 */
internal fun <T> PositionDataInputStream.readEntry(
  serializer: StoredCollection.Serializer<T>,
  itemFormatVersion: Int
): Entry<T> {
  val entryStartPosition = position
  val isDeleted = readBoolean()
  val length = readInt()
  if (length < 0) {
    throw CorruptedStoredCollection("Read negative item length")
  }
  val dataStartPosition = position
  val entry =
    if (isDeleted) {
      // skipBytes can skip fewer bytes than requested, and the length check below catches that
      // case.
      skipBytes(length)
      Entry(null, entryStartPosition, length)
    } else {
      val item = serializer.readItem(this, itemFormatVersion)
      Entry(item, entryStartPosition, length)
    }
  val successfullyReadBytes = (position - dataStartPosition).toInt()
  if (successfullyReadBytes != length) {
    throw CorruptedStoredCollection(
      "Entry ${entry.item} has length $length but read $successfullyReadBytes bytes"
    )
  }
  return entry
}

/**
 * The item is serialized into the buffer first because its length prefix must be written before
 * its bytes.
 */
internal fun <T> PositionDataOutputStream.writeEntry(
  item: T,
  serializer: StoredCollection.Serializer<T>,
  buffer: OutputBuffer
): Entry<T> {
  val entryPosition = position
  // OutputBuffer.reset also zeroes the size counter, so the length covers only this item.
  buffer.reset() // Reset the buffer to be reused.
  serializer.writeItem(buffer, item)
  val contentLength = buffer.size()

  writeBoolean(false)
  writeInt(contentLength)
  buffer.writeTo(this)

  return Entry(item, entryPosition, contentLength)
}

/**
 * The caller must seek to the start of the record first, because the flag is the record's first
 * byte.
 */
@PublishedApi
internal fun RandomAccessFile.markEntryDeleted() {
  writeBoolean(true)
}

/**
 * Creates a [StoredCollection] that just features a single [itemSerializer] and does not have any
 * user metadata.
 */
fun <T> StoredCollection(
  storageFile: File,
  itemSerializer: StoredCollection.Serializer<T>,
  typicalMaxItemSizeBytes: Int = 8192
): StoredCollection<Unit, T> =
  StoredCollection(
    storageFile,
    StoredCollection.unitSerializer,
    { Unit },
    { _, _, _ -> Unit },
    itemSerializer,
    typicalMaxItemSizeBytes
  )

/**
 * Counting starts at the stream's real file offset, so the reported positions match offsets in the
 * file.
 */
private fun InputStream.dataWithPosition(initialPosition: Long = 0): PositionDataInputStream =
  PositionDataInputStream(PositionInputStream(this, initialPosition))

private fun OutputStream.dataWithPosition(initialPosition: Long = 0): PositionDataOutputStream =
  PositionDataOutputStream(PositionOutputStream(this, initialPosition))

internal fun outputBuffer(initialSize: Int): OutputBuffer =
  OutputBuffer(ByteArrayOutputStream(initialSize))

/**
 * A collection of items kept in a file: a header, the user metadata, then the entries. Added items
 * are appended, and removed ones are only marked deleted.
 */
class StoredCollection<M, T>(
  storageFile: File,
  userMetadataSerializer: Serializer<M>,
  initialUserMetadata: () -> M,
  /** Gives the user metadata for items rewritten from the first item format version to the second. */
  upgradedUserMetadata: (M, Int, Int) -> M,
  private val itemSerializer: Serializer<T>,
  typicalMaxItemSizeBytes: Int
) {

  // itemFormatVersion is stored in the header, and readItem is given the version the data was
  // written with, which can be older than the current one.
  interface Serializer<T> {
    val itemFormatVersion: Int

    fun writeItem(output: DataOutput, item: T)

    fun readItem(input: DataInput, formatVersion: Int): T
  }

  private val file = RandomAccessFile(storageFile, "rw")
  // One buffer is reused by every add.
  private val buffer = outputBuffer(typicalMaxItemSizeBytes)
  // Holds only live entries, in file order. Deleted records are skipped on load and dropped on
  // remove.
  private val entries = mutableListOf<Entry<T>>()
  // Counts every record in the file, deleted or not, because loading must step through all of them
  // to reach the end.
  private var entryCount = 0
  // The offset just past the last record, where add writes next.
  private var endPosition = 0L

  // Builds a new list on each access.
  val items: List<T>
    get() = entries.map { it.item!! }

  init {
    if (file.length() == 0L) {
      initializeFile(file, itemSerializer.itemFormatVersion, initialUserMetadata(), userMetadataSerializer)
    }
    // This header is read only to decide whether a storage-format upgrade is needed.
    val storedMetadata = file.readMetadata()
    if (storedMetadata.storageFormatVersion != STORAGE_FORMAT_VERSION) {
      val metadata = storedMetadata.copy(
        storageFormatVersion = STORAGE_FORMAT_VERSION,
        userMetadataFormatVersion = userMetadataSerializer.itemFormatVersion
      )
      file.upgrade(storedMetadata.storageFormatVersion, metadata, initialUserMetadata, userMetadataSerializer)
    }
    // The header is reread so it reflects any upgrade, and this leaves the pointer at 16, where
    // the input stream starts.
    val metadata = file.readMetadata()
    // The buffered stream reads ahead and moves the shared channel position, so add seeks to
    // endPosition instead of relying on the current pointer.
    val input = Channels.newInputStream(file.channel).bufferedStream().dataWithPosition(file.filePointer)
    val userMetadata = userMetadataSerializer.readItem(input, metadata.userMetadataFormatVersion)
    repeat(metadata.entryCount) {
      val entry = input.readEntry(itemSerializer, metadata.itemFormatVersion)
      if (entry.item != null) entries += entry
    }
    entryCount = metadata.entryCount
    endPosition = input.position

    // When the item format changes, the file is rewritten. Items read with the stored version are
    // added again with the current serializer, and deleted records disappear.
    if (metadata.itemFormatVersion != itemSerializer.itemFormatVersion) {
      val upgraded = upgradedUserMetadata(userMetadata, metadata.itemFormatVersion, itemSerializer.itemFormatVersion)
      val storedItems = items
      file.setLength(0)
      initializeFile(file, itemSerializer.itemFormatVersion, upgraded, userMetadataSerializer)
      entries.clear()
      entryCount = 0
      // After initializeFile, the pointer sits right after the newly written user metadata.
      endPosition = file.filePointer
      storedItems.forEach(::add)
    }
  }

  fun add(item: T) {
    file.seek(endPosition)
    val output = Channels.newOutputStream(file.channel).bufferedStream().dataWithPosition(endPosition)
    entries += output.writeEntry(item, itemSerializer, buffer)
    // The flush must happen before writeEntryCount seeks to offset 8. Otherwise the buffered bytes
    // would later be written at the count's position instead of the record's.
    output.flush()
    endPosition = output.position
    file.writeEntryCount(++entryCount)
  }

  // Only the first entry equal to item is removed. entryCount stays the same because the record
  // remains in the file.
  fun remove(item: T) {
    val entry = entries.firstOrNull { it.item == item } ?: return
    file.seek(entry.position)
    file.markEntryDeleted()
    entries -= entry
  }

  companion object {
    /**
     * Writes and reads nothing, so it adds zero bytes of user metadata.
     */
    val unitSerializer = object : Serializer<Unit> {
      override val itemFormatVersion = 1

      override fun writeItem(output: DataOutput, item: Unit) {}

      override fun readItem(input: DataInput, formatVersion: Int) {}
    }
  }
}

data class Metadata(
  val storageFormatVersion: Int,
  val itemFormatVersion: Int,
  val entryCount: Int,
  val userMetadataFormatVersion: Int
)

/**
 * position is where the record starts, at its flag byte. length counts only the item bytes, not
 * the 5-byte flag and length prefix.
 */
class Entry<out T>(val item: T?, val position: Long, val length: Int)

class CorruptedStoredCollection(message: String) : IOException(message)

/**
 * Counts the bytes read or skipped, starting from [position].
 */
class PositionInputStream(input: InputStream, var position: Long) : FilterInputStream(input) {
  /**
   * End of stream (-1) does not advance the position.
   */
  override fun read() = super.read().also { if (it >= 0) position++ }

  override fun read(b: ByteArray, off: Int, len: Int) = super.read(b, off, len).also { if (it > 0) position += it }

  /**
   * Adds the number of bytes actually skipped, which can be fewer than n.
   */
  override fun skip(n: Long) = super.skip(n).also { position += it }
}

class PositionDataInputStream(private val input: PositionInputStream) : DataInputStream(input) {
  val position get() = input.position
}

class PositionOutputStream(output: OutputStream, var position: Long) : FilterOutputStream(output) {
  override fun write(b: Int) {
    out.write(b)
    position++
  }

  /**
   * Whole arrays go straight to the underlying stream instead of through FilterOutputStream's
   * byte-at-a-time default.
   */
  override fun write(b: ByteArray, off: Int, len: Int) {
    out.write(b, off, len)
    position += len
  }
}

class PositionDataOutputStream(private val output: PositionOutputStream) : DataOutputStream(output) {
  val position get() = output.position
}

class OutputBuffer(private val bytes: ByteArrayOutputStream) : DataOutputStream(bytes) {
  /**
   * Zeroing the protected written counter is needed, because size() reads it. Without this, a
   * 6-byte item written after a 10-byte one would report 16.
   */
  fun reset() {
    bytes.reset()
    written = 0
  }

  fun writeTo(output: OutputStream) = bytes.writeTo(output)
}
