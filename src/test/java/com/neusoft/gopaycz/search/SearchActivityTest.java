/*
 * Exercises the search screen against a stub backend, with a city saved before each test for
 * screens that read the current city. An empty keyword only shows a toast; each non-empty keyword
 * adds to the history list and starts the result screen with the result DTO in the intent's data
 * extra. The test builds that result screen to check which sections show and what the doctor
 * "more" link opens. Further keywords then fill the history past its cap to check that the oldest
 * entry drops out and that a new search screen reads the same list back.
 */
package com.neusoft.gopaycz.search;

import static com.neusoft.gopaycz.StartTestSupport.startBackend;
import static com.neusoft.gopaycz.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.city.data.AreaEntity;
import com.neusoft.gopaycz.city.utils.CityUtils;
import com.neusoft.gopaycz.function.search.data.SResultDTO;
import com.neusoft.gopaycz.stubserver.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A keyword search shows doctors, departments and hospitals, hiding the empty sections and opening the
 * full lists; the last 10 keywords are kept; an empty keyword only prompts.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        Context context = RuntimeEnvironment.getApplication();
        AreaEntity city = new AreaEntity();
        city.setCode("320400");
        city.setName("常州市");
        CityUtils.saveCity(context, city);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void searchResultsAndHistory() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The search box is part of the action bar's custom view, not the content layout, so it is
        // looked up there.
        AutoCompleteTextView input = search.getSupportActionBar().getCustomView().findViewById(R.id.autoCompleteTextViewSearch);
        ListView history = search.findViewById(R.id.listViewHistory);

        input.setText("");
        // Calling onEditorAction with IME_ACTION_SEARCH follows the same path as the keyboard's
        // search key.
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入要搜索的医生姓名、医院名称或科室名称", ShadowToast.getTextOfLatestToast());

        input.setText("内科");
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // The history count reaching 1 marks this search as finished; only then is the started
        // result intent read.
        waitUntil(() -> history.getAdapter().getCount() == 1);
        Intent resultIntent = shadowOf(search).getNextStartedActivity();
        SResultDTO data = (SResultDTO) resultIntent.getSerializableExtra("data");
        // For this keyword the stub gives three doctors and no hospitals, which the visibility
        // checks below depend on.
        assertEquals(3, data.getDocts().getList().size());
        assertEquals(0, data.getHoss().getList().size());

        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, resultIntent).setup().get();
        assertEquals(View.VISIBLE, result.findViewById(R.id.layoutDoctor).getVisibility());
        assertEquals(View.VISIBLE, result.findViewById(R.id.textViewDeptMore).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.layoutHospital).getVisibility());
        // The doctor "more" link must pass the original keyword on to the full doctor list.
        result.findViewById(R.id.textViewDocMore).performClick();
        Intent more = shadowOf(result).getNextStartedActivity();
        assertEquals("com.neusoft.gopaycz.doctor.DoctorSearchListActivity", more.getComponent().getClassName());
        assertEquals("内科", more.getStringExtra("keywords"));

        // 只有一家医院：没有“更多”，没有医生和科室
        input.setText("儿童");
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> history.getAdapter().getCount() == 2);
        SearchResultActivity hospitals = Robolectric.buildActivity(SearchResultActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, hospitals.findViewById(R.id.layoutDoctor).getVisibility());
        assertEquals(View.GONE, hospitals.findViewById(R.id.layoutDept).getVisibility());
        assertEquals(1, ((ListView) hospitals.findViewById(R.id.listViewHospital)).getAdapter().getCount());

        // Two keywords are already stored; the expected count is 3 + i capped at 10, so i=0 gives
        // 3, i=7 gives 10 and i=8 stays at 10, which shows the oldest entry is dropped once the
        // list is full.
        for (int i = 0; i < 9; i++) {
            input.setText("科" + i);
            input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
            int n = Math.min(10, 3 + i);
            waitUntil(() -> history.getAdapter().getCount() == n);
        }
        // New keywords go to the end, so the last one sits at index 9; after 11 searches the first
        // keyword is gone and the second is at index 0.
        waitUntil(() -> "科8".equals(history.getAdapter().getItem(9)));
        assertEquals("儿童", history.getAdapter().getItem(0));
        // A fresh search screen sees all 10 entries, so the history outlives the activity
        // instance.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(10, ((ListView) again.findViewById(R.id.listViewHistory)).getAdapter().getCount());
    }
}
