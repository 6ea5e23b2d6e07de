@file:JvmName("StoredCollectionKt")

package ixlavik.utils

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.io.RandomAccessFile
import java.nio.channels.Channels

private const val STORAGE_FORMAT_VERSION = 2

private const val METADATA_POSITION = 0L
private const val ENTRY_COUNT_POSITION = 8L
private const val USER_METADATA_POSITION = 16L

@PublishedApi
internal fun <M> initializeFile(
  file: RandomAccessFile,
  itemFormatVersion: Int,
  userMetadata: M,
  userMetadataSerializer: StoredCollection.Serializer<M>
) {
  file.writeMetadata(
    Metadata(
      storageFormatVersion = STORAGE_FORMAT_VERSION,
      itemFormatVersion = itemFormatVersion,
      entryCount = 0,
      userMetadataFormatVersion = userMetadataSerializer.itemFormatVersion
    )
  )
  // The header is four 4-byte ints, so user metadata always begins right after it, at byte 16.
  check(file.filePointer == USER_METADATA_POSITION)
  userMetadataSerializer.writeItem(file, userMetadata)
}

@PublishedApi
internal fun RandomAccessFile.writeMetadata(metadata: Metadata) {
  seek(METADATA_POSITION)
  writeInt(metadata.storageFormatVersion)
  writeInt(metadata.itemFormatVersion)
  // The entry count sits at a fixed offset so writeEntryCount can rewrite it alone without
  // touching the other fields.
  check(filePointer == ENTRY_COUNT_POSITION)
  writeInt(metadata.entryCount)
  writeInt(metadata.userMetadataFormatVersion)
}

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
  // Reading the fourth int from an older file would consume the first bytes of the data that
  // follows.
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
      seek(64)
      // The rest of the file is read fully into memory first, because the new user metadata and
      // the shifted data may overlap these bytes once they are written.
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
      // This leaves the file pointer at byte 16, where the user metadata is written next.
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

internal fun <T> PositionDataInputStream.readEntry(
  serializer: StoredCollection.Serializer<T>,
  itemFormatVersion: Int
): Entry<T> {
  val entryStartPosition = position
  val isDeleted = readBoolean()
  // Each entry is a 1-byte deleted flag, a 4-byte length, then the payload; the length excludes
  // these 5 bytes.
  val length = readInt()
  if (length < 0) {
    throw CorruptedStoredCollection("Read negative item length")
  }
  val dataStartPosition = position
  val entry =
    if (isDeleted) {
      skipBytes(length)
      Entry(null, entryStartPosition, length)
    } else {
      val item = serializer.readItem(this, itemFormatVersion)
      Entry(item, entryStartPosition, length)
    }
  val successfullyReadBytes = (position - dataStartPosition).toInt()
  // This catches a serializer that reads too much or too little, and a short skip at end of file.
  if (successfullyReadBytes != length) {
    throw CorruptedStoredCollection(
      "Entry ${entry.item} has length $length but read $successfullyReadBytes bytes"
    )
  }
  return entry
}

internal fun <T> PositionDataOutputStream.writeEntry(
  item: T,
  serializer: StoredCollection.Serializer<T>,
  buffer: OutputBuffer
): Entry<T> {
  val entryPosition = position
  buffer.reset() // Reset the buffer to be reused.
  // The item is serialized first because its length must be written before its content; a 10-byte
  // item takes 15 bytes on disk.
  serializer.writeItem(buffer, item)
  val contentLength = buffer.size()

  writeBoolean(false)
  writeInt(contentLength)
  buffer.writeTo(this)

  return Entry(item, entryPosition, contentLength)
}

@PublishedApi
internal fun RandomAccessFile.markEntryDeleted() {
  // This overwrites the flag byte at the current file pointer, so the caller must first seek to
  // the entry's start position.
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

private fun InputStream.dataWithPosition(initialPosition: Long = 0): PositionDataInputStream =
  PositionDataInputStream(PositionInputStream(this, initialPosition))

private fun OutputStream.dataWithPosition(initialPosition: Long = 0): PositionDataOutputStream =
  PositionDataOutputStream(PositionOutputStream(this, initialPosition))

internal fun outputBuffer(initialSize: Int): OutputBuffer =
  OutputBuffer(ByteArrayOutputStream(initialSize))
