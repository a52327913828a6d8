package screen.mengzhu.circle.util

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri

import kotlin.concurrent.thread

import screen.mengzhu.circle.App

object VideoUtils {
    fun getVideoInfo(videoPath: String, block: (MediaMetadataRetriever) -> Unit) {
        // The retriever and the callback run on a new background thread, not on the main thread.
        thread {
            val retriever = MediaMetadataRetriever()
            // Remote paths go through the URL overload with empty headers; anything else is parsed
            // as a content or file Uri. A video that can't be read is released without a callback.
            try {
                if (videoPath.startsWith("http:") || videoPath.startsWith("https:")) {
                    retriever.setDataSource(videoPath, HashMap())
                } else {
                    retriever.setDataSource(App.context, Uri.parse(videoPath))
                }
            } catch (e: RuntimeException) {
                retriever.release()
                return@thread
            }
            block(retriever)
        }

    }

    fun getCoverData(videoPath: String, block: (Bitmap) -> Unit) {
        getVideoInfo(videoPath) {
            // Without a readable duration the callback never fires and the retriever is released.
            val duration =
                it.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong()
                    ?: return@getVideoInfo it.release()
            // one frame per second of the video
            var size = 1
            // Duration is in milliseconds; a 3500 ms video yields frames at 1, 2 and 3 seconds,
            // and one under a second yields none.
            while (1000L * size < duration) {
                val frameAtTime = it.getFrameAtTime(
                    1000 * 1000L * size++,
                    MediaMetadataRetriever.OPTION_PREVIOUS_SYNC
                )
                if (frameAtTime != null) {
                    block(frameAtTime)
                }
            }
            it.release()
        }

    }
}
