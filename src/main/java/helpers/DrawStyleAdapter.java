/*
 * A fixed-size RecyclerView adapter for the draw screen's style list. It has no data source: it
 * labels each tile from its position and binds a click listener that reports that position to
 * DrawActivity's StyleSelectionListener. The listener decides what each position means.
 */
package helpers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.ErrorReportTask;

import com.ixritro.dualphotoblender.DrawActivity;
import com.ixritro.dualphotoblender.R;

/**
 * Eight style tiles; a tap hands the tile's position (0-7) to DrawActivity's style listener.
 */
public final class DrawStyleAdapter extends RecyclerView.Adapter<DrawStyleAdapter.StyleViewHolder> {

	/**
	 * Both the row count and the range of positions handed out come from this constant. Raising it
	 * adds tiles labelled from "Style 9" onward, and the listener has to handle them.
	 */
	public static final int STYLE_COUNT = 8;

	public final DrawActivity.StyleSelectionListener styleListener;

	public DrawStyleAdapter(DrawActivity.StyleSelectionListener styleListener) {
		this.styleListener = styleListener;
	}

	@Override
	public final int getItemCount() {
		return STYLE_COUNT;
	}

	@Override
	public final StyleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.draw_style_item, parent, false);
		return new StyleViewHolder(v);
	}

	@Override
	public final void onBindViewHolder(StyleViewHolder holder, int position) {
		try {
			((TextView) holder.itemView.findViewById(R.id.style_name)).setText("Style " + (position + 1));
			// A fresh listener is set on every bind, so a recycled tile reports the position it
			// now shows.
			holder.itemView.setOnClickListener(new StyleClickListener(styleListener, position));
		}
		catch (Exception e) {
			new ErrorReportTask().execute(new String[]{"DrawStyleAdapter - onBindViewHolder", e.getLocalizedMessage()});
		}
	}

	public static final class StyleViewHolder extends RecyclerView.ViewHolder {
		public StyleViewHolder(View itemView) {
			super(itemView);
		}
	}

	public static final class StyleClickListener implements View.OnClickListener {
		public final DrawActivity.StyleSelectionListener styleListener;
		/**
		 * Captured at bind time and zero-based.
		 */
		public final int position;

		public StyleClickListener(DrawActivity.StyleSelectionListener styleListener, int position) {
			this.styleListener = styleListener;
			this.position = position;
		}

		@Override
		public final void onClick(View view) {
			styleListener.onStyleSelected(position);
		}
	}
}
