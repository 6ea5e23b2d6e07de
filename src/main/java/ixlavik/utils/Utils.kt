/*
 * Small shared helpers for coroutine dispatch, duration conversion and stream buffering and
 * reading.
 */
package ixlavik.utils

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.InputStream
import java.io.OutputStream
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

val IO_DISPATCHER: CoroutineDispatcher
  get() = Dispatchers.IO

/**
 * Splits the value into whole seconds and a nanosecond part, so 1.5 s becomes ofSeconds(1,
 * 500000000).
 */
fun Duration.asJavaDuration(): java.time.Duration =
  toComponents { seconds, nanoseconds -> java.time.Duration.ofSeconds(seconds, nanoseconds.toLong()) }

fun Exception.asJava(): Exception = this

private const val DEFAULT_STREAM_BUFFER_SIZE = 8192

/**
 * A stream that is already buffered is returned as is, so no second buffer is stacked on it.
 */
fun InputStream.bufferedStream(): BufferedInputStream =
  if (this is BufferedInputStream) this
  else BufferedInputStream(this, DEFAULT_STREAM_BUFFER_SIZE)

fun OutputStream.bufferedStream(): BufferedOutputStream =
  if (this is BufferedOutputStream) this
  else BufferedOutputStream(this, DEFAULT_STREAM_BUFFER_SIZE)

/**
 * Closes the receiver through Kotlin's use, even when block throws.
 */
inline fun <T : AutoCloseable?, R> T.useAndClose(block: (T) -> R): R =
  use(block)

fun InputStream.readToEnd(): ByteArray = readBytes()
