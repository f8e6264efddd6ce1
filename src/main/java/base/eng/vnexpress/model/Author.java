/*
 * Caches author profiles in a private SharedPreferences file, with each author stored as Gson JSON
 * under its id string and one extra long entry holding the last sync time. syncOnline decides,
 * from that timestamp and network state, whether to seed from a bundled raw resource, load again,
 * or just call back. The readers getAuthor, getAllAuthors and getTopAuthors then parse entries
 * back out of the same file. All of them must skip the timestamp key, because it sits beside the
 * author entries.
 */
package base.eng.vnexpress.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import base.eng.vnexpress.R;
import base.eng.vnexpress.image.ImageResize;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.TimeUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class Author {
    private static final String KEY = "authors";
    private static final String KEY_TIME = "author_expire";
    /**
     * Three times TimeUtils.TIME_24H; syncOnline reloads once the last sync is at least this old.
     */
    private static final long EXPIRE_TIME = TimeUtils.TIME_24H * 3L;

    @SerializedName("author_id")
    public int authorId;
    @SerializedName("author_name")
    public String authorName;
    @SerializedName("facebook_url")
    public String facebookUrl;
    @SerializedName("email")
    public String email;
    @SerializedName("share_url")
    public String shareUrl;
    @SerializedName("job")
    public String job;
    @SerializedName("description")
    public String description;
    @SerializedName("company")
    public String company;
    @SerializedName("firstname")
    public String firstName;
    @SerializedName("thumbnail_url")
    public String thumbnailUrl;
    /**
     * Read as a double, and seeding keeps an author only when this is above 0.
     */
    @SerializedName("lastest_post")
    public double latestPost;

    /**
     * Removes only the sync timestamp and leaves cached authors in place. The next syncOnline then
     * sees lastTime as 0 and treats the data as never synced.
     */
    public static void clear(Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
            sp.edit().remove(KEY_TIME).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<Author> getAllAuthors(Context context) {
        // 1000 is only a cap on how many entries are parsed, and -1 means no author is excluded.
        return getAuthors(context, 1000, -1);
    }

    public static Author getAuthor(Context context, int authorId) {
        SharedPreferences sp = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        try {
            // Returns null when the id is not stored or its JSON fails to parse.
            if (sp.contains(authorId + "")) {
                String data = sp.getString(authorId + "", null);
                if (data != null)
                    return AppUtils.GSON.fromJson(data, Author.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Walks every stored entry in the order getAll returns it and parses each value as Author
     * JSON. It stops as soon as max authors have been collected. If any entry throws while
     * parsing, the loop ends and the authors gathered so far are returned.
     */
    private static ArrayList<Author> getAuthors(Context context, int max, int exceptId) {
        ArrayList<Author> authors = new ArrayList<>();
        SharedPreferences sp = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        final Map<String, ?> all = sp.getAll();
        try {
            for (Map.Entry<String, ?> item : all.entrySet()) {
                String id = item.getKey();
                // This parses as (exceptId given and matches) or (timestamp key), so the timestamp
                // entry is skipped even when exceptId is -1.
                if (exceptId != -1 && id.equals(exceptId + "") || id.equals(KEY_TIME))
                    continue;
                String json = item.getValue().toString();
                authors.add(AppUtils.GSON.fromJson(json, Author.class));
                if (authors.size() == max)
                    return authors;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return authors;
    }

    /**
     * Placeholder with empty name and job and id 0; every other field is left null or 0.
     */
    public static Author getDefault() {
        Author author = new Author();
        author.authorName = "";
        author.authorId = 0;
        author.job = "";
        return author;
    }

    /**
     * Returns at most 5 authors, leaving out exceptId, copied into an array. On failure it returns
     * an empty array, never null.
     */
    public static Author[] getTopAuthors(Context context, int exceptId) {
        try {
            ArrayList<Author> authors = getAuthors(context, 5, exceptId);

            int size = authors.size();
            Author[] authorArray = new Author[size];
            for (int i = 0; i < size; i++) {
                authorArray[i] = authors.get(i);
            }

            return authorArray;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Author[0];
    }

    private static void loadAuthors(Context context, final int offset, final Runnable completion) {
    }

    /**
     * Worked cases: when lastTime is 0 and there is no network, authors are seeded from
     * R.raw.data_authors. When lastTime is 0 and the network is up, now minus 0 is at least
     * EXPIRE_TIME, so the loading branch runs. In any other case the cache is fresh and completion
     * runs at once.
     */
    public static void syncOnline(Context context, final Runnable completion) {
        final SharedPreferences sp = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        long lastTime = sp.getLong(KEY_TIME, 0);
        long now = System.currentTimeMillis();

        // Stamps the sync time before calling the completion; it is handed only to the loading
        // branch.
        Runnable done = new Runnable() {
            @Override
            public void run() {
                editor.putLong(KEY_TIME, System.currentTimeMillis()).apply();
                if (completion != null) {
                    completion.run();
                }
            }
        };
        // The offline seeding path does not write KEY_TIME. lastTime therefore stays 0, and a
        // later call made with the network up takes the loading branch.
        if (lastTime == 0 && !AppUtils.isNetworkAvailable(context)) {
            try {
                String rawData = AppUtils.getRawData(context, R.raw.data_authors);
                Author[] auths = AppUtils.GSON.fromJson(rawData, Author[].class);
                for (Author author : auths) {
                    // Only authors that have a thumbnail and a positive latestPost are stored.
                    if (author.thumbnailUrl != null && author.latestPost > 0)
                        editor.putString(author.authorId + "", AppUtils.GSON.toJson(author));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Applied in finally, so authors put before a parse failure are still saved.
                editor.apply();
            }
            if (completion != null) {
                completion.run();
            }
        } else if (now - lastTime >= EXPIRE_TIME) {
            loadAuthors(context, 0, done);
        } else {
            if (completion != null) {
                completion.run();
            }
        }
    }

    /**
     * Passes the stored URL through ImageResize.SQUARE_SMALL to get the small square variant.
     */
    public String getThumbnailUrl() {
        return ImageResize.SQUARE_SMALL.getThumbnailUrl(thumbnailUrl);
    }

    public void sendMail(Context context) {
        // Does nothing unless the email is non-null and passes AppUtils.isValidEmail.
        if (email != null && AppUtils.isValidEmail(email)) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setType("text/plain");
            emailIntent.setData(Uri.parse("mailto:" + email));
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            // Needed because the context may not be an Activity, and starting an activity from any
            // other context needs a new task.
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(Intent.createChooser(emailIntent, "Gửi mail"));
        }
    }
}
