/*
 * Binds AppConstant's shared category list to a RecyclerView. Each row shows a category's name and
 * an image that Glide loads from the item's URL. Each row's click listener carries that row's item
 * to the GreetingCategoryActivity listener. The row count and every bind read the shared list
 * directly, so a change to that list needs the adapter to be notified.
 */
package helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.AppConstant;
import app.ui.ErrorReportTask;

import com.bumptech.glide.Glide;
import com.ixritro.dualphotoblender.GreetingCategoryActivity;
import com.ixritro.dualphotoblender.R;

/**
 * Shows AppConstant's categoryList (image and name); a tap hands the item to the listener.
 */
public final class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

	public final Context context;
	public final GreetingCategoryActivity.CategorySelectListener listener;

	public CategoryAdapter(Context context, GreetingCategoryActivity.CategorySelectListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public final int getItemCount() {
		// The count is read from the shared list on every call; it is not copied.
		return AppConstant.Companion.getCategoryList().size();
	}

	@Override
	public final CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item, parent, false);
		return new CategoryViewHolder(v);
	}

	@Override
	public final void onBindViewHolder(CategoryViewHolder holder, int position) {
		try {
			// A position past the list's end throws here and is reported, so the bind does not
			// crash.
			CategoryItem item = AppConstant.Companion.getCategoryList().get(position);
			((TextView) holder.itemView.findViewById(R.id.category_name)).setText(item.getName());
			Glide.with(context).load(item.getImgurl()).into((ImageView) holder.itemView.findViewById(R.id.category_img));
			// A new listener is set on every bind, so a recycled row always hands out the item it
			// now shows.
			holder.itemView.setOnClickListener(new ItemClickListener(listener, item));
		}
		catch (Exception e) {
			new ErrorReportTask().execute(new String[]{"CategoryAdapter - onBindViewHolder", e.getLocalizedMessage()});
		}
	}

	public static final class CategoryViewHolder extends RecyclerView.ViewHolder {
		public CategoryViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Holds the item fixed at bind time and passes it on unchanged when clicked.
	 */
	public static final class ItemClickListener implements View.OnClickListener {
		public final GreetingCategoryActivity.CategorySelectListener listener;
		public final CategoryItem item;

		public ItemClickListener(GreetingCategoryActivity.CategorySelectListener listener, CategoryItem item) {
			this.listener = listener;
			this.item = item;
		}

		@Override
		public final void onClick(View view) {
			listener.onCategorySelected(item);
		}
	}
}
