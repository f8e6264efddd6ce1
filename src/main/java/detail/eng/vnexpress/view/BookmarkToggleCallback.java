/*
 * A Runnable that is handed to BookmarkSlider as the callback for a save or delete. It reports the
 * article to an activity that is a SimpleCallback, posts login events when the toggle was built
 * while logged out, and refreshes the item's recycler row.
 */
package detail.eng.vnexpress.view;

import base.eng.vnexpress.eventbus.EventBusLoginAtBookmark;
import base.eng.vnexpress.eventbus.EventBusLoginAtSetting;
import base.eng.vnexpress.task.SimpleCallback;

import org.greenrobot.eventbus.EventBus;

class BookmarkToggleCallback implements Runnable {
    final BookmarkToggle toggle;


    BookmarkToggleCallback(BookmarkToggle bookmarkToggle) {
        toggle = bookmarkToggle;
    }

    @Override
    public void run() {
        if (toggle.activity instanceof SimpleCallback)
            ((SimpleCallback) toggle.activity).onResponse(toggle.article);
        // A false loggedIn means the save followed a login from the prompt, so the bookmark and
        // settings screens are told about it.
        if (!toggle.loggedIn) {

            EventBus.getDefault().post(new EventBusLoginAtBookmark<>("FragmentBookMarks.class", Boolean.TRUE));
            EventBus.getDefault().post(new EventBusLoginAtSetting<>("FragmentSettings.class", Boolean.TRUE));
            if (toggle.owner.recyclerView == null) return;

        }else if (toggle.owner.recyclerView == null) return;
        // The adapter index is article.position minus one, so an article at position 5 refreshes
        // item 4.
        toggle.owner.recyclerView.getAdapter().notifyItemChanged(toggle.article.position - 1);
    }
}
