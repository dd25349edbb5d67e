/*
 * Click handler for one tile of AppsAdapter2: it passes its AppEntry through the holder's outer
 * adapter to navigator.onAppSelected, and sends any exception to ErrorReportTask under the tag
 * "AppsAdapter2 - appClick".
 */
package app.ui;

import android.view.View;

public final class AppClickListener implements View.OnClickListener {
    public final AppsAdapter2.AppViewHolder holder;
    public final AppEntry entry;

    public AppClickListener(AppsAdapter2.AppViewHolder holder, AppEntry entry) {
        this.holder = holder;
        this.entry = entry;
    }

    @Override
    public final void onClick(View view) {
        try {
            this.holder.outer.navigator.onAppSelected(this.entry);
        } catch (Exception e) {
            new ErrorReportTask().execute(new String[]{"AppsAdapter2 - appClick", e.getLocalizedMessage()});
        }
    }
}
