/*
 * Walks the FAQ page through asking a question in one category and replying to it. The question is
 * refused first without text and then without a category, and it is posted once a category is
 * chosen. Its row opens the replies screen, where an empty reply is refused and a filled one is
 * listed.
 */
package com.evtezo.cleanair;

import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import com.evtezo.cleanair.FAQ.Replies;
import com.evtezo.cleanair.Utils.AppConstants;
import com.evtezo.cleanair.Utils.CommonUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;

public class FaqTest extends AppTestBase {

    @Test
    public void askAQuestionOfACategoryAndReplyToIt() {
        NavigationActivity nav = login("fieldteam1", "field@123");
        waitFor(() -> new File(context().getFilesDir(), AppConstants.appdata).exists());
        openPage(nav, R.id.Faq);
        // Each list load is answered before the next request, so no late, empty list replaces what
        // was posted.
        waitFor(() -> !CommonUtils.progressDialog.isShowing());
        Spinner categories = nav.findViewById(R.id.categories);
        assertEquals("All Categories", categories.getItemAtPosition(0));
        // The spinner holds the "All Categories" entry followed by five categories.
        assertEquals(6, categories.getCount());

        click(nav.findViewById(R.id.send));
        assertEquals("Please Enter Question", ShadowToast.getTextOfLatestToast());
        type(nav, R.id.messageet, "Is a challan due for burning leaves?");
        click(nav.findViewById(R.id.send));
        // With "All Categories" still selected, the question is refused.
        assertEquals("Please Select Category", ShadowToast.getTextOfLatestToast());

        select(categories, 1);
        // Picking a category starts a list load for it, so the send waits until that load is done.
        waitFor(() -> !CommonUtils.progressDialog.isShowing());
        click(nav.findViewById(R.id.send));
        RecyclerView questions = nav.findViewById(R.id.voicemaillist);
        waitFor(() -> questions.getAdapter().getItemCount() == 1);
        // A posted question clears the input.
        assertEquals("", text(nav, R.id.messageet));
        assertEquals("Is a challan due for burning leaves?", text(row(questions, 0), R.id.message));
        // The author shown is the logged-in field team member's name.
        assertEquals("Ravi Kumar", text(row(questions, 0), R.id.name));

        click(row(questions, 0));
        Replies replies = started(nav, Replies.class);
        waitFor(() -> !CommonUtils.progressDialog.isShowing());
        // The replies screen is headed by the category picked at position 1.
        assertEquals("Garbage Burning", text(replies, R.id.heading));
        assertEquals("Is a challan due for burning leaves?", text(replies, R.id.messagelevl));
        click(replies.findViewById(R.id.send));
        assertEquals("Please Enter a Reply", ShadowToast.getTextOfLatestToast());
        type(replies, R.id.messageet, "Yes, under the solid waste rules");
        click(replies.findViewById(R.id.send));
        RecyclerView list = replies.findViewById(R.id.voicemaillist);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Yes, under the solid waste rules", text(row(list, 0), R.id.message));
    }
}
