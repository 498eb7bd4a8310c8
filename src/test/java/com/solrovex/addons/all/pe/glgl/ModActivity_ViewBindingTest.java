/*
 * Checks ButterKnife binding on an already opened ModActivity. It finds the @BindView fields by
 * reflection and expects bind to fill each one, unbind to set each one to null, and a second
 * unbind to throw IllegalStateException.
 */
package com.solrovex.addons.all.pe.glgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

@RunWith(RobolectricTestRunner.class)
public class ModActivity_ViewBindingTest {

    @Test
    public void bindFillsEveryFieldAndUnbindClearsThemOnce() throws Exception {
        ModActivity activity = Screens.open(Screens.shown(Screens.firstMod()));
        List<Field> fields = new ArrayList<>();
        // getDeclaredFields covers only ModActivity's own fields, not inherited ones.
        for (Field field : ModActivity.class.getDeclaredFields()) {
            if (field.isAnnotationPresent(BindView.class)) {
                fields.add(field);
            }
        }
        // Adding or removing a bound field changes this count and fails the test.
        assertEquals(17, fields.size());
        Unbinder unbinder = ButterKnife.bind(activity);
        for (Field field : fields) {
            // ButterKnife fields can't be private, and this test shares ModActivity's package, so
            // get works without setAccessible.
            assertNotNull(field.getName(), field.get(activity));
        }
        unbinder.unbind();
        for (Field field : fields) {
            assertNull(field.getName(), field.get(activity));
        }
        assertThrows(IllegalStateException.class, unbinder::unbind);
    }
}
