/*
 * Adds tracks to a one-thread download queue. add rejects a track its album already holds, finds
 * or inserts the album row, inserts a track row and queues a fetch. The fetch streams the url into
 * a file, then records path and size, or deletes the row if it fails. The caller's thread and the
 * worker share one database object, and every write to it in this class happens under the
 * manager's monitor. Listeners hear of finished files on the main thread.
 */
package com.jaltalor.platform.download;

import android.os.Handler;
import android.os.Looper;

import com.jaltalor.platform.download.db.DownloadDao;
import com.jaltalor.platform.download.model.DownloadAlbum;
import com.jaltalor.platform.download.model.DownloadTrack;
import com.jaltalor.platform.http.bean.common.Album;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.sdk.event.RxEventBus;
import com.jaltalor.platform.sdk.event.RxEventMessage;
import com.jaltalor.platform.util.AppContext;
import com.jaltalor.platform.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads tracks for offline play: a queued track gets a row in the download database (its
 * album a row too), its file is fetched one at a time into the app's files, and the row is then
 * marked downloaded and counted in its album; a failed fetch drops the row. Event 2 tells lists a
 * track was queued.
 */
public class DownloadManager {

    /**
     * Created lazily in getInstance under the class lock, so all callers share one queue, database
     * and listener list.
     */
    private static DownloadManager instance;

    private final DownloadDao dao = new DownloadDao();
    /**
     * One worker thread, so fetches run one after another in the order add queued them, never in
     * parallel.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Listener callbacks are posted here so they run on the main thread, not on the worker.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so listeners can be added or removed from any thread while the main thread
     * iterates them.
     */
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public DownloadDao getDao() {
        return dao;
    }

    public boolean addDownload(Playable playable, AlbumDetail album) {
        // The album must not be null here. A paid album gets a fixed supplier tag, which is stored
        // only if this call creates the album row.
        return add(playable, album.getAlbumIntro(), album.isPaid() ? "ximalayaPay" : null);
    }

    public boolean download(Playable playable, Album album) {
        // A null album is allowed and leaves the description null; on this path the supplier is
        // always null.
        return add(playable, album != null ? album.getAlbumIntro() : null, null);
    }

    public boolean addToDownloadList(Playable playable, Album album) {
        return download(playable, album);
    }

    public boolean enqueue(Playable playable, Album album) {
        return download(playable, album);
    }

    /**
     * Queues the track unless its album already holds it; false when nothing was queued.
     */
    private synchronized boolean add(Playable playable, String albumDesc, String supplier) {
        // The duplicate check uses the album's string id and the track id, so a track that is
        // already queued or downloaded is not queued twice.
        if (dao.hasTrackInAlbum(playable.getAlbumId(), playable.getId())) {
            return false;
        }
        DownloadAlbum album = dao.getAlbumByAlbumId(playable.getAlbumId());
        // Only an album's first queued track creates its row, so the description and supplier
        // passed with later tracks are ignored.
        if (album == null) {
            album = new DownloadAlbum();
            album.setAlbumId(playable.getAlbumId());
            album.setTitle(playable.getAlbumTitle());
            album.setImgUrl(playable.getAlbumImgUrl());
            album.setDesc(albumDesc);
            album.setSupplier(supplier);
            album.setId((int) dao.insertAlbum(album));
        }
        final DownloadTrack track = new DownloadTrack();
        track.setTrackId(playable.getId());
        track.setTitle(playable.getTitle());
        track.setDuration(playable.getDuration());
        track.setArtist(playable.getArtist());
        track.setUrl(playable.getUrl());
        track.setImgUrl(playable.getImgUrl());
        // The track points at the album's database row id, not its string id; fetch uses that id
        // in the file name and in the count update.
        track.setAlbumId(album.getId());
        track.setStartAt(System.currentTimeMillis());
        long rowId = dao.insertTrack(track);
        // An insert reported as -1 is treated as failure: no fetch is queued and no event is
        // posted.
        if (rowId == -1) {
            return false;
        }
        track.setId((int) rowId);
        // Queued only after the row has its id, because fetch updates or deletes the row by that
        // id.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                fetch(track);
            }
        });
        // Posted on the caller's thread as soon as the track is queued, before its file exists.
        RxEventBus.getInstance().post(2, new RxEventMessage(2, playable.getId()));
        return true;
    }

    private void fetch(final DownloadTrack track) {
        File dir = new File(AppContext.getContext().getFilesDir(), "download");
        // One file per album row and track: for example, album row 3 with track 10011 gives
        // download/3_10011, and fetching the same pair again overwrites it.
        File file = new File(dir, track.getAlbumId() + "_" + track.getTrackId());
        try {
            dir.mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(track.getUrl()).openConnection();
            int size = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // size sums the bytes written and becomes the stored size, so it matches the file
                // length.
                for (int n; (n = in.read(buffer)) != -1; size += n) {
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            track.setPath(file.getAbsolutePath());
            track.setSize(size);
            // Same monitor as add and getTracks, so these two writes never interleave with a queue
            // or a read.
            synchronized (this) {
                dao.setTrackDownloaded(track.getId(), track.getPath(), size);
                dao.addAlbumTrackCount(track.getAlbumId(), 1);
            }
        } catch (Exception e) {
            Logger.log("DownloadManager", "download failed " + track.getUrl() + " " + e);
            file.delete();
            synchronized (this) {
                dao.deleteTrack(track.getId());
            }
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners) {
                    listener.onDownloaded(track);
                }
            }
        });
    }

    /**
     * The downloaded tracks of an album, by the album's row id.
     */
    public synchronized List<DownloadTrack> getTracks(int albumRowId) {
        return dao.getDownloadedTracks(albumRowId);
    }

    /**
     * Deletes the file of a track whose row was removed.
     */
    public void removeTrack(DownloadTrack track) {
        // A track that never finished has no path, so there is no file to remove.
        if (track.getPath() != null) {
            new File(track.getPath()).delete();
        }
    }

    public void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    public interface DownloadListener {
        default void onDownloaded(DownloadTrack track) {
        }
    }
}
