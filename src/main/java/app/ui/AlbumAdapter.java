/*
 * Binds a list of saved-photo file paths to album_item tiles, loading each file with Glide. Each
 * tile's photo, delete, wallpaper and share views get an ActionClickListener that carries an
 * action code, the holder and the path. The holder keeps a reference back to this adapter, so
 * those listeners can reach pathCache, removalListener and listener. pathCache is the caller's own
 * list, so a removal shows up here once onPathRemoved asks for a redraw.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixritro.dualphotoblender.AlbumActivity;
import com.ixritro.dualphotoblender.R;

import java.io.File;
import java.util.ArrayList;

import unnamed.ActionClickListener;

/**
 * Shows the saved photos of the album, one tile per path, with delete, set-as-wallpaper and share
 * actions under each photo.
 */
public final class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.CacheOwner> {
    public final Context context;
    public final AlbumActivity.AlbumActionListener listener;
    /**
     * The constructor stores the caller's list as given. The item count and each position come
     * straight from it, so a change to the list is seen only after a notify.
     */
    public final ArrayList<String> pathCache;
    /**
     * Told after ActionClickListener removes a path from pathCache; redraws the grid.
     */
    public final RemovalListener removalListener = new RemovalListener() {
        @Override
        public void onPathRemoved() {
            // This is a full refresh because no position is passed, so every visible tile is
            // rebound against the current list.
            notifyDataSetChanged();
        }
    };

    public interface RemovalListener {
        void onPathRemoved();
    }

    public AlbumAdapter(Context context, AlbumActivity.AlbumActionListener listener, ArrayList<String> paths) {
        this.context = context;
        this.listener = listener;
        this.pathCache = paths;
    }

    @Override
    public int getItemCount() {
        // An empty list gives an empty grid.
        return pathCache.size();
    }

    @Override
    public CacheOwner onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_item, parent, false);
        return new CacheOwner(view, this);
    }

    @Override
    public void onBindViewHolder(CacheOwner holder, int position) {
        try {
            // The position indexes pathCache directly. If the list shrank without a notify, get
            // throws and the catch below reports it.
            String path = pathCache.get(position);
            ImageView photo = (ImageView) holder.itemView.findViewById(R.id.photo_img);
            // Glide decodes the file off the main thread. A new request on a recycled ImageView
            // replaces the image of its previous path.
            Glide.with(context).load(new File(path)).into(photo);
            // Listeners are rebuilt on every bind, so a recycled tile never acts on its old path.
            // The codes are 0 for the photo, 1 for delete, 2 for wallpaper and 3 for share.
            photo.setOnClickListener(new ActionClickListener(0, holder, path));
            holder.itemView.findViewById(R.id.delete_img).setOnClickListener(new ActionClickListener(1, holder, path));
            holder.itemView.findViewById(R.id.setwall_img).setOnClickListener(new ActionClickListener(2, holder, path));
            holder.itemView.findViewById(R.id.share_img).setOnClickListener(new ActionClickListener(3, holder, path));
        } catch (Exception e) {
            new ErrorReportTask().execute(new String[]{"AlbumAdapter - onBindViewHolder", e.getLocalizedMessage()});
        }
    }

    /**
     * This holder exists so that a click listener built from the holder alone can get back to the
     * adapter's list and callbacks.
     */
    public static final class CacheOwner extends RecyclerView.ViewHolder {
        public final AlbumAdapter adapter;

        public CacheOwner(View itemView, AlbumAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }
    }
}
