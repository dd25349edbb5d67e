/*
 * Runs one of four album actions, picked by the action code, when the view is clicked. Codes 0, 2
 * and 3 store the payload string in the shared AppConstant.imageName before calling the adapter's
 * listener to open, set as wallpaper or share, so the listener reads the freshly set name. Code 1
 * deletes the payload directory tree, then removes the path from the adapter's cache and notifies
 * its removal listener.
 */
package unnamed;

import android.view.View;

import app.ui.AlbumAdapter;
import app.ui.AppConstant;

import kotlin.io.FileTreeWalk;
import kotlin.io.FileWalkDirection;

import java.io.File;
import java.util.Iterator;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick; only 0 to 3 are handled.
     */
    public final int action;
    /**
     * Cast to AlbumAdapter.CacheOwner on every click, so it must be one.
     */
    public final Object host;
    public final Object payload;

    public ActionClickListener(int action, Object host, Object payload) {
        this.action = action;
        this.host = host;
        this.payload = payload;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                AppConstant.imageName = (String) payload;
                ((AlbumAdapter.CacheOwner) host).adapter.listener.openPhotoActivity();
                break;
            case 1: {
                File targetDir = new File((String) payload);
                if (targetDir.exists()) {
                    boolean allSuccess = true;
                    // Walk bottom-up so that children are deleted before their parent directory.
                    Iterator<File> walker = new FileTreeWalk(targetDir, FileWalkDirection.BOTTOM_UP).iterator();
                    while (walker.hasNext()) {
                        File file = walker.next();
                        // A file that no longer exists counts as success; the && keeps the flag
                        // false after any failure.
                        allSuccess = (file.delete() || !file.exists()) && allSuccess;
                    }
                    ((AlbumAdapter.CacheOwner) host).adapter.pathCache.remove((String) payload);
                    ((AlbumAdapter.CacheOwner) host).adapter.removalListener.onPathRemoved();
                } else {
                    ((AlbumAdapter.CacheOwner) host).adapter.pathCache.remove((String) payload);
                    ((AlbumAdapter.CacheOwner) host).adapter.removalListener.onPathRemoved();
                }
                break;
            }
            case 2:
                AppConstant.imageName = (String) payload;
                ((AlbumAdapter.CacheOwner) host).adapter.listener.setAsWallpaper();
                break;
            case 3:
                AppConstant.imageName = (String) payload;
                ((AlbumAdapter.CacheOwner) host).adapter.listener.shareImage();
                break;
            default:
                // Any other code fails with a NullPointerException, because throwing null raises
                // one.
                throw null;
        }
    }
}
