/*
 * Downloads each item's stream file over HTTP(S) on an IO coroutine scope and reports each item's
 * state from three sources: the in-memory map of running transfers, the files in the downloads
 * directory and the metadata held by the base class. startDownload, renewDownload and resume call
 * launchTransfer, which registers a Transfer before its job runs. The job's fetch streams into a
 * ".part" file and records the expected size in a ".size" file. Once the data is complete, finish
 * stores any HLS segments and renames the ".part" file to the item's file. pause, deleteDownload
 * and clear cancel jobs, and pause, resume and each transfer step republish the list through
 * syncDownloads, which rebuilds it with toOneDownloads.
 */
package tv.accedo.one.app.downloads

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import app.datastore.PreferencesDataStore
import app.playback2.ContentRepository
import app.playback2.PlaybackRepository
import app.remote.api.ServiceResult
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Provider
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import logging.Logger
import tv.accedo.one.core.model.config.OfflineConfig
import tv.accedo.one.core.plugins.bases.DownloadManagerBase
import tv.accedo.one.core.plugins.interfaces.DownloadManager

/**
 * The "download_manager_default" plug-in: downloads the stream file of an item over HTTP(S) into the app's
 * files ("downloads/<item id>"), one job per item, resuming a paused or interrupted download with a Range
 * request. The metadata (item, stream, descriptor with its validity) is kept by [DownloadManagerBase];
 * this class adds the files and the live state:
 * - no stream yet: INITIALIZING (the descriptor is being fetched); failed step: FAILED;
 * - job created: QUEUED, then DOWNLOADING with its progress;
 * - complete file: DOWNLOADED, or EXPIRED once the descriptor's validity has passed (network time);
 * - otherwise (paused, or stopped with the app): PAUSED, resumed by [resume].
 */
class HttpDownloadManager(
    context: Context,
    offlineConfig: OfflineConfig,
    contentRepository: ContentRepository,
    playbackRepository: PlaybackRepository,
    preferencesDataStore: PreferencesDataStore,
    networkTimeProvider: Provider<Long>
) : DownloadManagerBase(
    context,
    offlineConfig,
    contentRepository,
    playbackRepository,
    preferencesDataStore,
    networkTimeProvider
) {
    companion object {
        /**
         * The entry point the plug-in host uses to build the manager; the application is passed in
         * as the context.
         */
        @JvmField
        val FACTORY = object : DownloadManager.Factory {
            override fun create(
                application: Application,
                offlineConfig: OfflineConfig,
                contentRepository: ContentRepository,
                playbackRepository: PlaybackRepository,
                preferencesDataStore: PreferencesDataStore,
                networkTimeProvider: Provider<Long>
            ): DownloadManager = HttpDownloadManager(
                application,
                offlineConfig,
                contentRepository,
                playbackRepository,
                preferencesDataStore,
                networkTimeProvider
            )
        }

        /**
         * Bytes read per chunk (64 KiB); the progress and cancellation checks run once per chunk.
         */
        private const val BUFFER_SIZE = 64 * 1024
        /**
         * Used for both connecting and each read, in milliseconds (30 s).
         */
        private const val TIMEOUT_MS = 30_000

        /** Progress is published at most once per this many percent. */
        private const val PROGRESS_STEP = 1f
    }

    /**
     * Live state of one job. The fields are volatile because the IO coroutine writes them while
     * toOneDownloads reads them from other threads. started stays false while the job is QUEUED,
     * and totalBytes stays -1 until a response gives a length.
     */
    private class Transfer(val job: Job) {
        @Volatile var started = false
        @Volatile var progress = 0f
        @Volatile var totalBytes = -1L
    }

    /**
     * With a SupervisorJob, a failed or cancelled transfer does not cancel the others.
     * Dispatchers.IO is used because fetch does blocking network and file I/O.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Holds at most one Transfer per item id. An entry is removed when its job ends, is paused or
     * is replaced.
     */
    private val transfers = ConcurrentHashMap<String, Transfer>()
    private val directory = File(context.filesDir, "downloads")

    /**
     * Characters other than letters, digits, '.', '_' and '-' become '_', so the id "a/b:c" maps
     * to the file "a_b_c" inside the directory.
     */
    private fun fileOf(itemId: String) = File(directory, itemId.replace(Regex("[^A-Za-z0-9._-]"), "_"))
    /**
     * The partial data and the expected total size live beside the final file, under the same
     * sanitized name.
     */
    private fun partOf(itemId: String) = File(directory, fileOf(itemId).name + ".part")
    private fun sizeOf(itemId: String) = File(directory, fileOf(itemId).name + ".size")

    /** The local file of a complete download, for playing it offline; null when it is not complete. */
    fun getDownloadedFile(itemId: String): File? = fileOf(itemId).takeIf { it.isFile }

    /**
     * The order of the checks decides the state. A failed license comes first, then a running job,
     * then a complete file, then a missing stream URL; anything left is PAUSED.
     */
    override suspend fun List<DownloadManager.OneDownload.Metadata>.toOneDownloads(): List<DownloadManager.OneDownload> {
        // Network time is read once, so every item is compared against the same instant.
        val now = networkTimeProvider.get()
        return map { metadata ->
            val itemId = metadata.contentItem.id
            val transfer = transfers[itemId]
            val file = fileOf(itemId)
            val part = partOf(itemId)
            // A live transfer's total is preferred; otherwise the ".size" file from an earlier
            // fetch is used, or -1 when the total is unknown.
            val total = transfer?.totalBytes?.takeIf { it > 0 } ?: readTotal(itemId)
            // For PAUSED, progress is the ".part" length against the known total, so 25 MB of 100
            // MB gives 25f; with no known total it is 0.
            when {
                metadata.isFailedLicense ->
                    DownloadManager.OneDownload(metadata, DownloadManager.DownloadState.FAILED, 0f, part.length())
                // A transfer counts only while its job is active, and stays QUEUED until the job
                // body sets started. The size reported is the total when known, else the bytes in
                // the ".part" file so far.
                transfer != null && transfer.job.isActive ->
                    DownloadManager.OneDownload(
                        metadata,
                        if (transfer.started) DownloadManager.DownloadState.DOWNLOADING else DownloadManager.DownloadState.QUEUED,
                        transfer.progress,
                        total.takeIf { it > 0 } ?: part.length()
                    )
                // A complete file reports 100 percent. It is EXPIRED when the descriptor's expiry
                // timestamp is before the network time, so the same file turns from DOWNLOADED to
                // EXPIRED without any change on disk.
                file.isFile ->
                    DownloadManager.OneDownload(
                        metadata,
                        if (metadata.playbackDescriptor.validity.expiresAtTimestamp < now) {
                            DownloadManager.DownloadState.EXPIRED
                        } else {
                            DownloadManager.DownloadState.DOWNLOADED
                        },
                        100f,
                        file.length()
                    )
                // No stream URL yet means the descriptor is still being fetched.
                metadata.videoStream.url.isBlank() ->
                    DownloadManager.OneDownload(metadata, DownloadManager.DownloadState.INITIALIZING, 0f, 0L)
                else ->
                    DownloadManager.OneDownload(
                        metadata,
                        DownloadManager.DownloadState.PAUSED,
                        if (total > 0) part.length() * 100f / total else 0f,
                        total.takeIf { it > 0 } ?: part.length()
                    )
            }
        }
    }

    override suspend fun startDownload(metadata: DownloadManager.OneDownload.Metadata): Boolean {
        // Without a stream URL nothing is fetched and false is returned.
        if (metadata.videoStream.url.isBlank()) return false
        val itemId = metadata.contentItem.id
        // A new download starts from nothing.
        fileOf(itemId).delete()
        // Removing the old ".part" and ".size" files makes fetch start at offset 0 instead of
        // resuming.
        partOf(itemId).delete()
        sizeOf(itemId).delete()
        launchTransfer(metadata)
        return true
    }

    override suspend fun renewDownload(metadata: DownloadManager.OneDownload.Metadata): Boolean {
        if (metadata.videoStream.url.isBlank()) return false
        // The new descriptor (and validity) is stored by the base; the file is fetched again only when
        // it is gone.
        if (!fileOf(metadata.contentItem.id).isFile) {
            // Continues from any ".part" file left behind, because renewal does not delete it.
            launchTransfer(metadata)
        }
        return true
    }

    override fun pause(itemId: String) {
        // Cancelling keeps the ".part" file, so a later resume sends a Range request from its
        // length. With the entry gone, the republished state is PAUSED.
        transfers.remove(itemId)?.job?.cancel()
        scope.launch { syncDownloads(writeToDisk = false) }
    }

    override fun resume(itemId: String) {
        scope.launch {
            // Works from the last published list; an item missing from it, or in any state other
            // than PAUSED, is left alone.
            val download = getDownloads().value?.firstOrNull { it.metadata.contentItem.id == itemId } ?: return@launch
            if (download.state == DownloadManager.DownloadState.PAUSED) {
                launchTransfer(download.metadata)
                syncDownloads(writeToDisk = false)
            }
        }
    }

    override suspend fun deleteDownload(itemId: String) {
        // The job is cancelled first so it cannot write again after its files are removed.
        transfers.remove(itemId)?.job?.cancel()
        if (isPlaylist(fileOf(itemId))) {
            // For a stored playlist, the segment files it names (its non-blank, non-comment lines)
            // are deleted before the playlist itself.
            fileOf(itemId).readLines().filter { it.isNotBlank() && !it.startsWith("#") }.forEach { File(directory, it).delete() }
        }
        fileOf(itemId).delete()
        partOf(itemId).delete()
        sizeOf(itemId).delete()
        super.deleteDownload(itemId)
    }

    override suspend fun clear() {
        transfers.values.forEach { it.job.cancel() }
        transfers.clear()
        // Removes every stored file, segments included, after all jobs have been cancelled.
        directory.deleteRecursively()
        super.clear()
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // The user's preferences do not change how files are fetched; the list is republished so the
        // screens show the current state.
        scope.launch { syncDownloads(writeToDisk = false) }
    }

    /**
     * -1 means unknown: there is no ".size" file, it cannot be read or it holds no number.
     */
    private fun readTotal(itemId: String): Long =
        try {
            sizeOf(itemId).takeIf { it.isFile }?.readText()?.trim()?.toLongOrNull() ?: -1L
        } catch (e: IOException) {
            -1L
        }

    private fun launchTransfer(metadata: DownloadManager.OneDownload.Metadata) {
        val itemId = metadata.contentItem.id
        // Any earlier job for the item is cancelled, so only one job writes its ".part" file.
        transfers.remove(itemId)?.job?.cancel()
        // The job body needs its Transfer and the Transfer needs the job. So the job is created
        // lazily and started only after the Transfer is assigned and stored in the map.
        lateinit var transfer: Transfer
        val job = scope.launch(start = kotlinx.coroutines.CoroutineStart.LAZY) {
            try {
                transfer.started = true
                syncDownloads(writeToDisk = false)
                fetch(metadata.videoStream.url, itemId, transfer)
                // The two-argument remove drops the entry only if it still holds this Transfer, so
                // a newer transfer launched for the same item in the meantime stays registered.
                transfers.remove(itemId, transfer)
                syncDownloads(writeToDisk = false)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                transfers.remove(itemId, transfer)
                Logger.error(e, "Download of $itemId failed.")
                postError(metadata.contentItem, "Download of the stream failed: ${e.message}", ServiceResult.Error<Any>(reason = e))
                syncDownloads(writeToDisk = false)
            }
        }
        transfer = Transfer(job)
        transfers[itemId] = transfer
        // Started only after registration, so toOneDownloads already sees the item as QUEUED.
        job.start()
    }

    /**
     * Fetches [url] into the item's ".part" file, continuing after the bytes already there, and renames
     * it to the item's file when complete.
     */
    private suspend fun fetch(url: String, itemId: String, transfer: Transfer) {
        directory.mkdirs()
        val part = partOf(itemId)
        // The resume point is the number of bytes already in the ".part" file.
        var offset = if (part.isFile) part.length() else 0L
        val connection = (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = TIMEOUT_MS
            readTimeout = TIMEOUT_MS
            instanceFollowRedirects = true
            // Asks only for the remaining bytes; with 1000 bytes stored the request header is
            // "bytes=1000-".
            if (offset > 0) setRequestProperty("Range", "bytes=$offset-")
        }
        try {
            val code = connection.responseCode
            // A 416 on a resumed request means the requested range starts at or past the end of
            // the file, which is taken to mean the download is already complete.
            if (code == 416 && offset > 0) {
                // Everything was already fetched.
                finish(itemId, part, url)
                return
            }
            // A non-2xx response fails the transfer through the error path in launchTransfer.
            if (code !in 200..299) throw IOException("HTTP $code for $url")
            // Any 2xx other than 206 means the range was ignored and the whole file follows. The
            // offset is reset so the ".part" file is overwritten rather than appended to, because
            // the append flag below is offset > 0.
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                // The server sends the whole file: start over.
                offset = 0L
            }
            val length = connection.contentLengthLong
            // The content length counts only the bytes in this response, so the offset is added.
            // With 40 MB stored and a 206 response of 60 MB the total is 100 MB, and progress
            // starts at 40 percent. An unknown length leaves the total at -1, and no progress is
            // published.
            val total = if (length > 0) length + offset else -1L
            transfer.totalBytes = total
            // Stored so a later paused state or resume can still show the total.
            if (total > 0) sizeOf(itemId).writeText(total.toString())
            var written = offset
            // Starting one step below zero makes the first chunk publish progress.
            var published = -PROGRESS_STEP
            connection.inputStream.use { input ->
                FileOutputStream(part, offset > 0).use { output ->
                    val buffer = ByteArray(BUFFER_SIZE)
                    // Blocking reads do not react to cancellation, so both the scope and the
                    // running coroutine are checked once per chunk. A cancelled job throws
                    // CancellationException here.
                    while (scope.isActive) {
                        kotlinx.coroutines.currentCoroutineContext().let { if (!it.isActive) throw CancellationException() }
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        written += read
                        if (total > 0) {
                            transfer.progress = written * 100f / total
                            // Publishes only when progress has risen by at least PROGRESS_STEP
                            // since the last publish, so a known total gives about a hundred
                            // updates rather than one per chunk.
                            if (transfer.progress - published >= PROGRESS_STEP) {
                                published = transfer.progress
                                syncDownloads(writeToDisk = false)
                            }
                        }
                    }
                }
            }
            // A stream that ends early fails the transfer but leaves the received bytes in the
            // ".part" file for resuming.
            if (total > 0 && written < total) throw IOException("Connection closed at $written of $total bytes")
            finish(itemId, part, url)
        } finally {
            // Closes the connection on every path, including cancellation and errors.
            connection.disconnect()
        }
    }

    private fun finish(itemId: String, part: File, url: String) {
        // Segments are fetched before the rename, while the playlist is still the ".part" file.
        // Their prefix drops ".part", so segment names follow the final file's name.
        storeSegments(part, URL(url))
        val file = fileOf(itemId)
        // An older complete file is removed first. A failed rename becomes an IOException, which
        // fails the transfer.
        file.delete()
        if (!part.renameTo(file)) throw IOException("Could not store the download of $itemId")
    }

    /**
     * An HLS media playlist plays offline only with its segments: each is fetched beside it, named
     * after the item's file, and the stored playlist names those files.
     */
    private fun storeSegments(playlist: File, url: URL) {
        // A file that does not start with "#EXTM3U" is left unchanged.
        if (!isPlaylist(playlist)) return
        val lines = playlist.readLines()
        if (lines.firstOrNull()?.trim() != "#EXTM3U") return
        val prefix = playlist.name.removeSuffix(".part") + "_"
        // Blank and comment lines are kept. Each other line is a URI: it is resolved against the
        // stream URL, fetched into the prefix plus its last path segment, and replaced in the
        // playlist by that name. Example: for item "abc", the line "media/seg1.ts" is stored as
        // "abc_seg1.ts".
        playlist.writeText(lines.joinToString("\n", postfix = "\n") { line ->
            if (line.isBlank() || line.startsWith("#")) line else (prefix + line.substringAfterLast('/')).also { name ->
                URL(url, line).openStream().use { input -> File(directory, name).outputStream().use { input.copyTo(it) } }
            }
        })
    }

    private fun isPlaylist(file: File): Boolean {
        if (!file.isFile) return false
        // Only the first 7 bytes are read; a file shorter than that is not a playlist.
        val header = ByteArray(7)
        return file.inputStream().use { it.read(header) == header.size } &&
            String(header, Charsets.US_ASCII) == "#EXTM3U"
    }
}
