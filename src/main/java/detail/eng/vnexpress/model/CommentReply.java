/*
 * Reply-target data for a comment, built either from the query parameters of a link URL or from a
 * Parcel. parseFromUrl fills the fields from key=value pairs. writeToParcel and the Parcel
 * constructor move all five fields as one string array in a fixed order, so the two must change
 * together.
 */
package detail.eng.vnexpress.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import base.eng.vnexpress.util.AppUtils;

public class CommentReply implements Parcelable {
    public int commentId;
    public int parentId;
    public String content;
    public String authorName;
    public String authorAvatar;

    public CommentReply() {
        content = "";
    }

    /**
     * Reads the five strings written by writeToParcel in the same order; the ids were written as
     * decimal text, so parseInt restores them.
     */
    public CommentReply(Parcel source) {
        String[] data = new String[5];
        source.readStringArray(data);
        commentId = Integer.parseInt(data[0]);
        parentId = Integer.parseInt(data[1]);
        content = data[2];
        authorName = data[3];
        authorAvatar = data[4];
    }

    /**
     * Example: "x?parentid=5&commentid=12&content=Hi%20there" gives parentId 5, commentId 12 and
     * content "Hi there". Returns null when neither id key appears anywhere in the URL, or when
     * parsing throws, for example on no '?', a pair without '=', or a non-numeric id. Keys match
     * case-sensitively, and unknown keys are ignored.
     */
    public static CommentReply parseFromUrl(String url) {
        try {
            if (!url.contains("parentid") && !url.contains("commentid")) {
                return null;
            }
            CommentReply comment = new CommentReply();
            String query = url.split("\\?")[1];
            String[] params = query.split("\\&");
            for (String para : params) {
                String[] data = para.split("\\=");
                if (data[0].equals("parentid")) {
                    comment.parentId = Integer.parseInt(data[1]);
                }
                if (data[0].equals("commentid")) {
                    comment.commentId = Integer.parseInt(data[1]);
                }
                if (data[0].equals("author_name")) {
                    comment.authorName = Uri.decode(data[1]);
                }
                if (data[0].equals("author_avatar")) {
                    comment.authorAvatar = AppUtils.getUrl(Uri.decode(data[1]));
                }
                if (data[0].equals("content")) {
                    comment.content = Uri.decode(data[1]);
                }
            }
            return comment;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        String[] data = new String[5];
        data[0] = commentId + "";
        data[1] = parentId + "";
        data[2] = content;
        data[3] = authorName;
        data[4] = authorAvatar;
        dest.writeStringArray(data);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public CommentReply createFromParcel(Parcel source) {
            return new CommentReply(source);
        }

        @Override
        public CommentReply[] newArray(int size) {
            return new CommentReply[size];
        }
    };
}
