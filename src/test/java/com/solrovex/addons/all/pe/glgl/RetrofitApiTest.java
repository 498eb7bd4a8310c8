/*
 * Calls RetrofitApi synchronously through execute against the content server that Screens.app
 * starts. It checks sorting and two-item paging of the lists, case-insensitive search with an
 * offset, a String response read as raw text, and the detail page found from a list entry's id.
 */
package com.solrovex.addons.all.pe.glgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.solrovex.addons.all.pe.glgl.mod.Mod;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class RetrofitApiTest {

    private RetrofitApi api;

    @Before
    public void setUp() throws IOException {
        Screens.app();
        api = App.getRetrofitApi();
    }

    private static String titles(List<Mod> mods) {
        return mods.stream().map(Mod::getTitle).collect(Collectors.joining(", "));
    }

    @Test
    public void listsAreSortedAndPaged() throws IOException {
        // Pages hold two mods: by title, page 1 is the first two in order and page 2 the next two.
        assertEquals("Dragon Mounts, Furniture Pack", titles(api.getAllAddons("title", 1).execute().body()));
        assertEquals("Medieval Castle Map, More Dragons Skins", titles(api.getAllAddons("title", 2).execute().body()));
        List<Mod> byRates = api.getAllAddons("rates", 1).execute().body();
        assertEquals("Medieval Castle Map, Furniture Pack", titles(byRates));
        // List entries come without their text, which only the detail page carries.
        assertNull(byRates.get(0).getText());
    }

    @Test
    public void searchIgnoresCaseAndSkipsOffset() throws IOException {
        // "DRAGON" matches both titles containing "Dragon". With an offset of 1, the first match
        // is skipped before paging.
        assertEquals("Dragon Mounts, More Dragons Skins", titles(api.getSearch("DRAGON", 1, 0).execute().body()));
        assertEquals("More Dragons Skins", titles(api.getSearch("dragon", 1, 1).execute().body()));
    }

    @Test
    public void rawStringAndPage() throws IOException {
        // The String return type makes the scalars converter, registered before Gson, hand back
        // the raw body, including its trailing newline.
        assertEquals("New add-ons every week!\n", api.getAllAddons(App.getInstance().getString(R.string.base_url) + "notice.txt").execute().body());
        // Page 2 by title holds Medieval Castle Map and More Dragons Skins, so get(1) asks for the
        // More Dragons Skins page by that entry's id.
        Mod page = api.getPage(api.getAllAddons("title", 2).execute().body().get(1)).execute().body();
        // HTML tags are stripped first, so only the visible text is compared.
        assertEquals("Ten dragon skins for your player.", page.getText().replaceAll("<[^>]+>", ""));
        assertEquals(2, page.getImages().size());
        assertEquals("skins.mcpack", page.getDownloads().get(0).getFileName());
        // An unknown id gives 404; execute does not throw for it, so the status is read from the
        // response.
        assertEquals(404, api.getPage(new Gson().fromJson("{\"id\": \"99\"}", Mod.class)).execute().code());
    }
}
