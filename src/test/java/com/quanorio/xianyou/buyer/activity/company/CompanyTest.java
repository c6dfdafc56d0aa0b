/*
 * Exercises the identity screens against a stubbed server with a signed-in buyer. It covers the
 * quick identity choice, the identity list, and the company editor used both to add a company and
 * to edit one. Server answers arrive asynchronously, so checks on loaded rows, uploads and toasts
 * go through TestSupport.await or awaitToast. Helpers type into text rows, confirm the latest
 * alert dialog, answer the picture chooser, and walk the three-column address picker. The main
 * test creates a company, reopens it from the list, renames it, and reopens it again to check that
 * the saved fields, addresses included, come back unchanged.
 */
package com.quanorio.xianyou.buyer.activity.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.quanorio.xianyou.buyer.R;
import com.quanorio.xianyou.buyer.TestSupport;
import com.quanorio.xianyou.buyer.activity.company.edit.CompanyEditActivity;
import com.quanorio.xianyou.buyer.bean.EditItemInfo;
import com.quanorio.xianyou.buyer.activity.company.fast.FastComMActivity;
import com.quanorio.xianyou.buyer.activity.company.manage.CompanyManageActivity;
import com.quanorio.xianyou.buyer.util.UserSP;
import com.quanorio.xianyou.buyer.view.eidt.BaseCustomView;
import com.quanorio.xianyou.buyer.view.eidt.CustomEditPhotoView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Identity choice, identity list and company editor, for the stand-in's signed-in buyer.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyTest {
    /** The personal identity the stand-in lists for its account (userId 1001). */
    private static final long PERSONAL = 101001;

    @Before
    public void setUp() throws Exception {
        // Singletons are reset first, so the stubbed server and the sign-in made here are what the
        // screens see.
        TestSupport.resetSingletons();
        TestSupport.stubServer();
        TestSupport.signIn();
    }

    @Test
    public void fastChoiceStoresThePersonalIdentityAndRemembersDontShowAgain() throws Exception {
        FastComMActivity fast = Robolectric.buildActivity(FastComMActivity.class).setup().get();
        ((CheckBox) fast.findViewById(R.id.cb_show)).setChecked(true);
        // Ticking the box stores the flag at once, before any button is pressed.
        assertFalse(UserSP.getInstance(fast).getShowFastCompany());
        // The company button only opens the identity list for a result; it does not choose an
        // identity.
        TestSupport.click(fast, R.id.company_btn);
        assertEquals(CompanyManageActivity.class.getName(),
                shadowOf(fast).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // The personal button is clicked again on each attempt until the stored company id equals
        // the personal identity, since identities may not have loaded by the first click; choosing
        // one then finishes the screen.
        TestSupport.await(() -> {
            TestSupport.click(fast, R.id.personal);
            return UserSP.getInstance(fast).getCompanyId() == PERSONAL;
        });
        assertTrue(fast.isFinishing());
    }

    /**
     * Waits until the list shows exactly count rows and returns it; any other count keeps the wait
     * going.
     */
    private static RecyclerView rows(CompanyManageActivity manage, int count) throws Exception {
        RecyclerView list = (RecyclerView) manage.findViewById(R.id.list);
        TestSupport.await(() -> list.getChildCount() == count);
        return list;
    }

    @Test
    public void theListSelectsAnIdentityAndBackNeedsOne() throws Exception {
        CompanyManageActivity manage = Robolectric.buildActivity(CompanyManageActivity.class).setup().get();
        // The signed-in buyer starts with only the personal identity, so one row is expected.
        RecyclerView list = rows(manage, 1);
        // Going back before any identity is chosen keeps the screen open and shows a toast
        // instead.
        TestSupport.click(manage, R.id.back);
        assertEquals("请选择身份", ShadowToast.getTextOfLatestToast());
        assertFalse(manage.isFinishing());

        // Tapping the row stores its id as the current company, after which back is allowed to
        // finish the screen.
        list.getChildAt(0).performClick();
        assertEquals(PERSONAL, UserSP.getInstance(manage).getCompanyId());
        TestSupport.click(manage, R.id.back);
        assertTrue(manage.isFinishing());

        CompanyManageActivity again = Robolectric.buildActivity(CompanyManageActivity.class).setup().get();
        rows(again, 1);
        TestSupport.click(again, R.id.add_company);
        // Adding a company opens the editor with company_id -1, the same value the tests below
        // pass to open a blank editor.
        assertEquals(-1L, shadowOf(again).getNextStartedActivity().getLongExtra("company_id", 0));
    }

    /**
     * Focuses the row's field before setting its text, as typing into it would.
     */
    private static void type(View row, String text) {
        EditText edit = (EditText) row.findViewById(R.id.edit_text);
        edit.requestFocus();
        edit.setText(text);
    }

    /**
     * Presses the positive button of the most recent dialog, then drains the main looper so work
     * the listener posts has run.
     */
    private static void confirmDialog() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a photo row's upload button and expects a chooser for request 1035. When the chooser
     * offers a camera intent, the picture is written to that intent's output path and the result
     * carries no data. Otherwise the result's data is the file's Uri. Either way it waits until
     * the row's first photo URL has the server's upload prefix, which shows the upload finished.
     */
    private static void upload(CompanyEditActivity editor, View photoRow, String name) throws Exception {
        photoRow.findViewById(R.id.upload_photo_one).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1035, chooser.requestCode);
        File picture = new File(editor.getCacheDir(), name);
        Intent result = new Intent().setData(Uri.fromFile(picture));
        Parcelable[] cameras = chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        if (cameras != null && cameras.length > 0) {
            // a camera app writes the photo where it is told and answers with no Uri
            picture = new File(((Uri) ((Intent) cameras[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            result = new Intent();
        }
        // A few bytes are enough for the upload to have content to send.
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        shadowOf(editor).receiveResult(chooser.intent, Activity.RESULT_OK, result);
        BaseCustomView row = (BaseCustomView) photoRow;
        TestSupport.await(() -> row.getData().getPhotoUrlOne().startsWith("http://m-buyer.mall.example/upload/"));
    }

    @Test
    public void addingACompanyWithEveryRequiredFieldCreatesItAndEditingSavesChanges() throws Exception {
        // company_id -1 opens an empty editor that creates a new company on submit.
        CompanyEditActivity editor = Robolectric.buildActivity(CompanyEditActivity.class,
                new Intent().putExtra("company_id", -1L)).setup().get();
        type(editor.findViewById(R.id.contact), "王经理");
        type(editor.findViewById(R.id.company_name), "仙游红木家具有限公司");
        type(editor.findViewById(R.id.sale_range), "家具批发");
        type(editor.findViewById(R.id.register_money), "500");
        type(editor.findViewById(R.id.company_photo), "05948888888");
        pickAddress(editor, R.id.company_address, "广东省", "深圳市", "南山区");
        type(editor.findViewById(R.id.company_address_detail), "东城区1号");
        // Nothing has set the licence type yet, so neither button looks chosen.
        assertEquals(editor.getResources().getColor(R.color.c_333),
                ((TextView) editor.findViewById(R.id.normal_btn)).getCurrentTextColor());
        // Picking the third licence type retitles the credit-code row.
        editor.findViewById(R.id.three_btn).performClick();
        assertEquals("统一社会信用代码", ((TextView) editor.findViewById(R.id.social_credit_code)
                .findViewById(R.id.title)).getText().toString());
        type(editor.findViewById(R.id.social_credit_code), "91350300MA0000000X");
        // Picked twice: another province after a city other than the first keeps the new district.
        pickAddress(editor, R.id.business_license_register_adress, "广东省", "深圳市", "南山区");
        pickAddress(editor, R.id.business_license_register_adress, "上海市", "上海市", "徐汇区");
        type(editor.findViewById(R.id.business_license_register_adress_detail), "东城区2号");
        // Clicking a date row's field opens a dialog, and confirming it accepts the date it shows.
        editor.findViewById(R.id.business_begin_date).findViewById(R.id.edit_text).performClick();
        confirmDialog();
        editor.findViewById(R.id.business_end_date).findViewById(R.id.edit_text).performClick();
        confirmDialog();
        type(editor.findViewById(R.id.business_license_register_office), "仙游县市场监督管理局");
        upload(editor, editor.findViewById(R.id.business_license_photo), "licence.jpg");
        // A camera is registered only before the second upload, so that upload takes the camera
        // branch of upload while the first took the plain-file branch.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(editor.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        upload(editor, editor.findViewById(R.id.taxpayer_qualification_certificate_photo), "tax.jpg");
        // A complete form submits, shows the pending-review toast and finishes the editor.
        editor.findViewById(R.id.submit).performClick();
        TestSupport.awaitToast("提交成功，等待审核");
        assertTrue(editor.isFinishing());

        CompanyManageActivity manage = Robolectric.buildActivity(CompanyManageActivity.class).setup().get();
        // The list now holds the personal row plus the new company, which comes second at index 1.
        RecyclerView list = rows(manage, 2);
        assertEquals("仙游红木家具有限公司", ((TextView) list.getChildAt(1).findViewById(R.id.company_name)).getText().toString());
        // The info button starts the editor with an intent that is reused below to reopen the same
        // company.
        list.getChildAt(1).findViewById(R.id.info).performClick();
        Intent edit = shadowOf(manage).getNextStartedActivity();

        CompanyEditActivity modify = Robolectric.buildActivity(CompanyEditActivity.class, edit).setup().get();
        EditText name = (EditText) modify.findViewById(R.id.company_name).findViewById(R.id.edit_text);
        // Field values arrive from the server, so the test waits until the name is filled in
        // before checking the rest.
        TestSupport.await(() -> name.getText().toString().equals("仙游红木家具有限公司"));
        assertEquals("91350300MA0000000X", ((EditText) modify.findViewById(R.id.social_credit_code)
                .findViewById(R.id.edit_text)).getText().toString());
        // A company that was just submitted shows the under-review banner.
        assertEquals("审核中", ((TextView) modify.findViewById(R.id.top_tips)).getText().toString());
        assertEquals("统一社会信用代码", ((TextView) modify.findViewById(R.id.social_credit_code)
                .findViewById(R.id.title)).getText().toString());
        assertAddresses(modify);
        type(modify.findViewById(R.id.company_name), "仙游红木家具集团");
        modify.findViewById(R.id.submit).performClick();
        TestSupport.awaitToast("修改成功，等待审核");
        CompanyManageActivity after = Robolectric.buildActivity(CompanyManageActivity.class).setup().get();
        // The rename is visible in a freshly opened list.
        assertEquals("仙游红木家具集团", ((TextView) rows(after, 2).getChildAt(1).findViewById(R.id.company_name)).getText().toString());
        // The addresses were not picked again, so the stored codes were sent back unchanged.
        CompanyEditActivity again = Robolectric.buildActivity(CompanyEditActivity.class, edit).setup().get();
        EditText renamed = (EditText) again.findViewById(R.id.company_name).findViewById(R.id.edit_text);
        TestSupport.await(() -> renamed.getText().toString().equals("仙游红木家具集团"));
        assertAddresses(again);
    }

    /**
     * A picked address is shown as the hint of its row's field, with the three names joined by
     * single spaces.
     */
    private static void assertAddresses(CompanyEditActivity editor) {
        assertEquals("广东省 深圳市 南山区", ((EditText) editor.findViewById(R.id.company_address)
                .findViewById(R.id.edit_text)).getHint().toString());
        assertEquals("上海市 上海市 徐汇区", ((EditText) editor.findViewById(R.id.business_license_register_adress)
                .findViewById(R.id.edit_text)).getHint().toString());
    }

    /**
     * Collects every NumberPicker under view, depth first, so pickers come out in layout order;
     * pickAddress relies on this to address the columns by index 0, 1 and 2.
     */
    private static void collectPickers(View view, List<NumberPicker> pickers) {
        if (view instanceof NumberPicker) {
            pickers.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectPickers(((ViewGroup) view).getChildAt(i), pickers);
            }
        }
    }

    /**
     * Opens a row's address picker once its three columns are loaded, scrolls to the named entries
     * (each scroll reloads the columns below it from the stand-in) and confirms.
     */
    private static void pickAddress(Activity editor, int row, String... names) throws Exception {
        // The list is filled inside the wait below and read after it, so it is declared outside
        // the lambda.
        List<NumberPicker> pickers = new ArrayList<>();
        // Opens the picker on each attempt: if any column's first displayed value is empty, its
        // entries have not loaded yet, so the dialog is dismissed and the wait tries again.
        TestSupport.await(() -> {
            editor.findViewById(row).findViewById(R.id.edit_text).performClick();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            pickers.clear();
            collectPickers(dialog.getWindow().getDecorView(), pickers);
            for (NumberPicker picker : pickers) {
                if (picker.getDisplayedValues()[0].isEmpty()) {
                    dialog.dismiss();
                    return false;
                }
            }
            return true;
        });
        // Handles the columns in order, waiting for each name to appear and scrolling only when it
        // is not already the selected entry.
        for (int c = 0; c < 3; c++) {
            NumberPicker picker = pickers.get(c);
            String name = names[c];
            TestSupport.await(() -> Arrays.asList(picker.getDisplayedValues()).contains(name));
            int position = Arrays.asList(picker.getDisplayedValues()).indexOf(name);
            if (position != picker.getValue()) {
                // The third column's entries are captured before the change, so a reload can be
                // detected as a different list.
                List<String> districts = Arrays.asList(pickers.get(2).getDisplayedValues());
                int old = picker.getValue();
                picker.setValue(position);
                // setValue does not notify the listener, so the listener is called by hand with
                // the old and new positions, as a real scroll would.
                shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, position);
                // A change in the first or second column reloads the columns below it. Waiting for
                // the third column's entries to change means the next column searched already
                // lists entries under the new choice.
                if (c < 2) {
                    TestSupport.await(() -> !Arrays.asList(pickers.get(2).getDisplayedValues()).equals(districts));
                }
            }
        }
        // answers to any fetch the last scroll started arrive before the pick is confirmed
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        confirmDialog();
    }

    @Test
    public void aMissingFieldShowsItsMessageAndSendsNothing() throws Exception {
        // Opens a blank editor, because company_id -1 means a new company.
        CompanyEditActivity editor = Robolectric.buildActivity(CompanyEditActivity.class,
                new Intent().putExtra("company_id", -1L)).setup().get();
        type(editor.findViewById(R.id.contact), "王经理");
        type(editor.findViewById(R.id.company_name), "仙游公司");
        type(editor.findViewById(R.id.sale_range), "家具");
        // Fields are checked in order and the first failure stops the submit. A non-numeric
        // capital gives the digits-only message; once it is numeric, the next failure is the empty
        // company phone.
        type(editor.findViewById(R.id.register_money), "五百万");
        editor.findViewById(R.id.submit).performClick();
        assertEquals("注册资金只能是数字", ShadowToast.getTextOfLatestToast());
        type(editor.findViewById(R.id.register_money), "500");
        editor.findViewById(R.id.submit).performClick();
        assertEquals("请输入公司电话", ShadowToast.getTextOfLatestToast());
        // Failed validation leaves the editor open.
        assertFalse(editor.isFinishing());
        // A photo row built in code shows its data like one from the layout.
        CustomEditPhotoView built = new CustomEditPhotoView(editor);
        EditItemInfo info = new EditItemInfo();
        info.setTitle("营业执照");
        built.setData(info);
        assertEquals("营业执照", ((TextView) built.findViewById(R.id.title)).getText().toString());
        // Nothing was submitted, so the identity list still has only the personal row.
        CompanyManageActivity manage = Robolectric.buildActivity(CompanyManageActivity.class).setup().get();
        rows(manage, 1);
    }
}
