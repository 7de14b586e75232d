/*
 * Works the address screens for a logged-in user against the fake backend, with the district table
 * filled before each test. save fills an edit screen and picks a region in the ChooseDistrict
 * dialog, row builds a list row straight from the adapter, and book reads what the backend stored.
 * The tests add, mark default, delete and choose addresses. They also check that changing the
 * province resets the later picks and that the edit screen refuses incomplete input.
 */
package com.bradetix.mall.setting;

import static com.bradetix.mall.mall.Screens.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.bradetix.mall.AppStart;
import com.bradetix.mall.mall.Screens;
import com.bradetix.mall.R;
import com.bradetix.mall.entity.Address;
import com.bradetix.mall.mall.activity.AddressChooseActivity;
import com.bradetix.mall.setting.activity.AddressEditActivity;
import com.bradetix.mall.setting.activity.AddressListActivity;
import com.bradetix.mall.setting.activity.UserEditActivity;
import com.bradetix.mall.setting.dialog.ChooseDistrict;

import app.db.DistrictRepository;
import backend.BackendRule;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;

import java.time.Duration;
import java.util.List;

/** The address book, from the profile screen, with the district picker; the order's address choice. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private List<JsonObject> book() {
        // Uses the first session's user; logIn makes the only session, so this is the logged-in
        // user's book.
        return backend.server.addresses.list(backend.server.sessions.values().iterator().next());
    }

    @Before
    public void logIn() {
        Screens.login(backend, "13800003333");
        // MainActivity fills the district table at start.
        DistrictRepository.create(RuntimeEnvironment.getApplication()).saveDistricts();
    }

    /** Fills the edit screen, picking the region 浙江省 杭州市 西湖区 in the picker, and saves. */
    private static void save(AddressEditActivity edit, String name, boolean isDefault) {
        edit.nameEdit.setText(name);
        edit.phoneEdit.setText("13900001111");
        edit.areaText.performClick();
        // Lets the district dialog open before its list is used.
        shadowOf(Looper.getMainLooper()).idle();
        // Positions 2, 0 and 1 pick the province, then its city, then its district; each click
        // moves the picker one level down.
        for (int position : new int[]{2, 0, 1}) {
            edit.districtDialog.listView.performItemClick(null, position, 0);
        }
        edit.addressEdit.setText("文三路1号");
        edit.defaultCheckBox.setChecked(isDefault);
        // Runs a second of the main looper's pending work before the save tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        edit.saveButton.performClick();
        // The save goes to the backend, and the screen closes once it answers.
        BackendRule.waitFor(edit::isFinishing);
    }

    private static View row(AddressListActivity list, int position) {
        // Builds a fresh row with no recycled view, so each call shows the adapter's current data.
        return list.addressAdapter.getView(position, null, (ListView) list.findViewById(R.id.list_view));
    }

    @Test
    public void addSetDefaultDeleteAndChooseForTheOrder() {
        Robolectric.buildActivity(UserEditActivity.class).setup().get().addressView.performClick();
        AddressListActivity list = Screens.next(AddressListActivity.class);

        list.addButton.performClick();
        save(Screens.next(AddressEditActivity.class), "王芳", false);
        list.addButton.performClick();
        save(Screens.next(AddressEditActivity.class), "李雷", true);
        // A pause and resume makes the list load the book again, now with both new addresses.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        AppStart.settle();
        assertEquals(2, list.addressAdapter.getCount());
        assertEquals("浙江省 杭州市 西湖区 文三路1号", ((android.widget.TextView) row(list, 0).findViewById(R.id.addressView)).getText().toString());
        // the first address was the default until the second was saved as the default
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.defaultBadge).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.defaultBadge).getVisibility());

        row(list, 1).findViewById(R.id.editButton).performClick();
        AddressEditActivity edit = Screens.next(AddressEditActivity.class);
        assertTrue(edit.defaultCheckBox.isChecked());
        // The title's right button deletes the address after a confirm alert.
        edit.findViewById(R.id.right_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        edit.alert.confirmButton.performClick();
        BackendRule.waitFor(edit::isFinishing);
        assertEquals(1, book().size());
        // Only the first address remains, and it has become the default.
        assertEquals(1, book().get(0).get("isDefault").getAsInt());

        // the confirm-order screen opens the chooser with the address it shows; a tap hands one back
        int id = book().get(0).get("id").getAsInt();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressChooseActivity.class).putExtra("checkedId", id);
        AddressChooseActivity choose = Robolectric.buildActivity(AddressChooseActivity.class, intent).setup().get();
        // Waits for the chooser to load the one address.
        BackendRule.waitFor(() -> choose.addressAdapter.getCount() == 1);
        ((ListView) choose.findViewById(R.id.list)).performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        assertEquals(id, ((Address) shadowOf(choose).getResultIntent().getSerializableExtra("address")).getId());
    }

    /** Picking another province drops the city picked under the earlier one. */
    @Test
    public void anotherProvinceDropsTheEarlierCity() {
        AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class).setup().get();
        edit.areaText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ChooseDistrict picker = edit.districtDialog;
        picker.listView.performItemClick(null, 2, 0); // 浙江省, then 杭州市
        picker.listView.performItemClick(null, 0, 0);
        picker.provinceTab.performClick();
        picker.listView.performItemClick(null, 0, 0); // 北京市
        // no city of 北京市 is picked yet, so the district tab has nothing to list; the city, then a district
        picker.districtTab.performClick();
        picker.listView.performItemClick(null, 0, 0);
        picker.listView.performItemClick(null, 0, 0);
        String area = edit.areaText.getText().toString();
        assertTrue(area, area.startsWith("北京市 北京市 "));
    }

    /** The edit screen stops at the first empty field, in the order name, phone, region, street, and sends nothing. */
    @Test
    public void saveChecksEachFieldInTurn() {
        AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class).setup().get();
        String[] expected = {"收货人姓名不能为空", "收货人手机号码不能为空", "请选择收货人所在区域", "请选择收货人详细街道地址"};
        for (int i = 0; i < expected.length; i++) {
            // Each pass fills one more field, so the save stops at the next empty one.
            if (i == 1) edit.nameEdit.setText("王芳");
            if (i == 2) edit.phoneEdit.setText("13900001111");
            if (i == 3) {
                // The region is set by giving the screen an Address with the region text, in place
                // of the picker.
                edit.address = new Address();
                edit.address.setAddress("浙江省 杭州市 西湖区");
            }
            edit.saveAddress();
            assertEquals(expected[i], lastToast());
        }
        // Lets background work finish before checking that the backend received nothing.
        AppStart.settle();
        assertTrue(book().isEmpty());
    }
}
