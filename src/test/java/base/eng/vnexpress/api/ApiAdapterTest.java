/*
 * Calls ApiAdapter's network methods under Robolectric, with SiteRule providing the server for
 * each test: category lists and their paging, article detail, search and its total, sign-up,
 * login, saving and listing saved articles, and the package look-up. Each call hands its result to
 * an Answer. Answer records the data and the message, and await keeps idling the main looper until
 * the callback has run. The assertions depend on the server's fixed content, such as the article
 * and category ids, the titles and the refusal messages.
 */
package base.eng.vnexpress.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.model.YourPackageEntity;
import base.eng.vnexpress.myvne.MyVnExpress;
import base.eng.vnexpress.myvne.model.LoginHolder;
import base.eng.vnexpress.myvne.model.RegisterHolder;
import base.eng.vnexpress.myvne.model.UserHolder;
import base.eng.vnexpress.task.Callback;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import server.SiteRule;

/**
 * Calls through the app's own ApiAdapter against the stand-in of the site's servers.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiAdapterTest {
    /**
     * A JUnit rule field has to be public. This rule sets up the server around each test.
     */
    @Rule
    public final SiteRule site = new SiteRule();
    private Context context;

    /**
     * Only fetches the application context. Starting and stopping the server is left to the rule.
     */
    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        // Clears the site.server system property after each test, so that a value set during one
        // test does not reach the next.
        System.clearProperty("site.server");
    }

    /** What a callback was given: the data and the text. */
    private static class Answer<E> implements Callback<E> {
        E data;
        String message;
        /**
         * Set last in onResponse, so once await sees it, data and message are already in place.
         */
        boolean done;

        @Override
        public void onResponse(E data, String message) {
            this.data = data;
            this.message = message;
            done = true;
        }

        /** Runs the main looper until the background request has answered. */
        Answer<E> await() throws InterruptedException {
            // Waits at most 15 seconds before the assertion below fails the test.
            long end = System.currentTimeMillis() + 15000;
            while (!done && System.currentTimeMillis() < end) {
                // Idling runs the tasks posted to the main looper, which is where the callback is
                // delivered. The short sleep gives the request's own thread time to finish.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("no answer", done);
            return this;
        }
    }

    /** Signs up with the given email through the app's own call; the server's answer. */
    private UserHolder register(String email) throws InterruptedException {
        RegisterHolder register = new RegisterHolder();
        register.email = email;
        // An empty full name is accepted. The same eight-character password is used for every
        // account these tests register.
        register.fullName = "";
        register.password = "secret12";
        Answer<UserHolder> registered = new Answer<>();
        ApiAdapter.register(context, register, registered);
        return registered.await().data;
    }

    @Test
    public void categoryListHoldsTheCategoryAndItsChildren() throws Exception {
        Answer<Article[]> answer = new Answer<>();
        // The result may hold articles of the category's two child categories as well as its own,
        // as the loop below checks.
        ApiAdapter.getCategoryArticles(context, 1004323, 60, 0, true, answer);
        Article[] articles = answer.await().data;
        assertNotNull(articles);
        assertTrue(articles.length > 0);
        for (Article article : articles) {
            assertTrue(article.title, Arrays.asList(1004323, 1004005, 1004006).contains(article.category.categoryId));
        }

        Answer<Article[]> limited = new Answer<>();
        // Asking with 2 and 1 must give two articles, and the first must be the second article of
        // the full list above, so the fourth argument skips that many articles.
        ApiAdapter.getCategoryArticles(context, 1004323, 2, 1, true, limited);
        assertEquals(2, limited.await().data.length);
        assertEquals(articles[1].articleId, limited.data[0].articleId);
    }

    @Test
    public void detailHasBodyPhotosAndAuthor() throws Exception {
        Answer<Article<Article>> answer = new Answer<>();
        ApiAdapter.getArticleDetail(context, 4000009, 1, true, answer);
        Article<Article> article = answer.await().data;
        assertNotNull(article);
        assertEquals("Home team wins the cup after a late goal", article.title);
        assertTrue(article.content.contains("stadium"));
        assertEquals(1, article.photos.length);
        assertTrue(article.shareUrl.contains("news.example"));
        assertEquals("Le Minh", article.getAuthor().authorName);

        Answer<Article<Article>> missing = new Answer<>();
        // An unknown id answers with null data and the server's refusal text as the message.
        ApiAdapter.getArticleDetail(context, 1, 1, true, missing);
        assertNull(missing.await().data);
        assertEquals("Article not found", missing.message);
    }

    @Test
    public void searchFindsTitlesWithTheWordsAndGivesTheTotal() throws Exception {
        Answer<Article[]> answer = new Answer<>();
        ApiAdapter.searchArticles(context, "cup", 0, answer);
        answer.await();
        // The search total arrives as the message string, not as the length of the data.
        assertEquals("3", answer.message);
        assertEquals(3, answer.data.length);
        for (Article article : answer.data) {
            assertTrue(article.title, article.title.toLowerCase().contains("cup"));
        }

        Answer<Article[]> second = new Answer<>();
        // With 3 matches, starting from 2 leaves exactly one article, while the message still
        // gives the total of 3.
        ApiAdapter.searchArticles(context, "cup", 2, second);
        assertEquals(1, second.await().data.length);
        assertEquals("3", second.message);
    }

    @Test
    public void registerLoginSaveAndListSaved() throws Exception {
        UserHolder registered = register("reader@example.org");
        assertTrue(registered.isSuccessful());
        assertEquals("reader@example.org", registered.user.email);
        // A second sign-up with the same email is refused, and the answer's message carries the
        // reason.
        assertEquals("This email has already been registered", register("reader@example.org").message);

        Answer<UserHolder> login = new Answer<>();
        // The email is typed with a capital letter here and still matches the account, so the
        // server compares emails without regard to case.
        ApiAdapter.login(context, LoginHolder.email("Reader@example.org", "secret12"), login);
        UserHolder user = login.await().data;
        assertTrue(user.isSuccessful());
        assertEquals(registered.user.id, user.user.id);
        assertNotNull(user.jwtToken);
        // saveArticle and the saved-list calls are not given a token, so both tokens are stored
        // through MyVnExpress first.
        MyVnExpress.saveJwtToken(context, user.jwtToken);
        MyVnExpress.saveJwtRefreshToken(context, user.jwtRefreshToken);

        Answer<Boolean> saved = new Answer<>();
        ApiAdapter.saveArticle(new View(context), 4000101, saved);
        assertEquals(Boolean.TRUE, saved.await().data);

        Answer<Article[]> list = new Answer<>();
        ApiAdapter.getSavedArticles(context, 0, 50, 0, list);
        Article[] articles = list.await().data;
        assertEquals(1, articles.length);
        assertEquals(4000101, articles[0].articleId);
        // The saved list also carries when the reader saved the article.
        assertTrue(articles[0].userSavedTime > 0);

        Answer<Integer[]> ids = new Answer<>();
        ApiAdapter.getSavedArticlesId(context, 0, ids);
        // The id list must match the single article saved above.
        assertEquals(Arrays.asList(4000101), Arrays.asList(ids.await().data));

        // No package is ever bought here: no typed package, and "null" as its JSON.
        Answer<YourPackageEntity.Message> plan = new Answer<>();
        ApiAdapter.getYourPackage(context, user.user.id, "android", plan);
        assertNull(plan.await().data);
        assertEquals("null", plan.message);
    }

    @Test
    public void wrongPasswordAndUnknownUserAreRefused() throws Exception {
        assertTrue(register("second@example.org").isSuccessful());

        Answer<UserHolder> wrong = new Answer<>();
        // The password differs from the registered one by its last character.
        ApiAdapter.login(context, LoginHolder.email("second@example.org", "secret13"), wrong);
        UserHolder refused = wrong.await().data;
        assertFalse(refused.isSuccessful());
        assertNull(refused.user);
        assertEquals("Wrong password", refused.message);

        Answer<UserHolder> unknown = new Answer<>();
        ApiAdapter.login(context, LoginHolder.email("nobody@example.org", "secret12"), unknown);
        // For an unknown account the refusal comes back inside the data's message, not in the
        // callback's message.
        assertEquals("This account does not exist", unknown.await().data.message);
    }
}
