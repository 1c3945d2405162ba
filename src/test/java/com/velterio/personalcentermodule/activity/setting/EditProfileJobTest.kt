/*
 * Drives the profile editing screen of a signed-in user and checks that each change shows on
 * screen and reaches the server, read back with personOnServer. Popups are reached through
 * popupView. Server saves are awaited with waitUntil, since they finish on background work. The
 * nickname screen is opened for a result, and editNickname hands its answer back. The avatar test
 * answers the picker and crop requests with files it writes. A last check builds the industry and
 * job popups over a 60-row list to test the three-selection limit after scrolling.
 */
package com.velterio.personalcentermodule.activity.setting

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.widget.CheckBox
import android.widget.DatePicker
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velterio.dataservicelibrary.bean.IndustryJobBean
import com.velterio.design.HomeTesting.grantPermissions
import com.velterio.design.testing.ServerRule
import com.velterio.personalcentermodule.R
import com.velterio.personalcentermodule.activity.view.IndustryPopup
import com.velterio.personalcentermodule.activity.view.JobPopup
import com.velterio.personalcentermodule.activity.setting.SettingsTesting.personOnServer
import com.velterio.personalcentermodule.activity.setting.SettingsTesting.popupView
import com.velterio.personalcentermodule.activity.setting.SettingsTesting.route
import com.velterio.personalcentermodule.activity.setting.SettingsTesting.signIn
import com.velterio.personalcentermodule.activity.setting.SettingsTesting.waitUntil
import kotlinx.android.synthetic.main.activity_edit_nickname.*
import kotlinx.android.synthetic.main.activity_edit_profile.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Job 26: the profile screen changes each field on the server (Live/UpdateUserInfo) and shows it at once. */
@RunWith(RobolectricTestRunner::class)
class EditProfileJobTest {
    @get:Rule val server = ServerRule()

    @Test fun sexBirthdayIndustryJobAndNicknameGoToTheServer() {
        signIn(server)
        val profile: EditProfileActivity = route("/setting/EditProfileActivity")

        // Choosing the gentleman button must show the male label at once and save sex as 1 on the
        // server.
        profile.rl_sex.performClick()
        popupView(R.id.btn_gentleman).performClick()
        popupView(R.id.use_btn).performClick()
        assertEquals("男", profile.sex.text.toString())
        waitUntil("sex saved") { personOnServer().sex == 1 }

        profile.ll_birthday.performClick()
        (popupView(R.id.date_picker) as DatePicker).updateDate(1990, 4, 20)
        popupView(R.id.use_btn).performClick()
        // DatePicker months are zero-based, so month 4 is the fifth month and the label shows 05.
        assertEquals("1990-05-20", profile.tv_birthday.text.toString())
        waitUntil("birthday saved") { personOnServer().birthDate == "1990-05-20" }

        // Both lists run the same steps: open the row, wait for the list, pick the second child,
        // confirm, and check that the row's label is filled.
        for ((row, list, shown) in listOf(Triple(profile.ll_industry, R.id.rlv_industry, profile.tv_industry),
                Triple(profile.ll_job, R.id.rlv_job, profile.tv_job))) {
            row.performClick()
            // The list is filled by a server response, so the wait needs more than one child
            // before child 1 can be clicked.
            waitUntil("list shown") { (popupView(list) as RecyclerView).childCount > 1 }
            (popupView(list) as RecyclerView).getChildAt(1).performClick()
            popupView(R.id.use_btn).performClick()
            assertTrue(shown.text.isNotEmpty())
        }
        // Picking child 1 in each list is expected to save id 2 for both industry and job; the
        // wait comes after the loop because both saves run in the background.
        waitUntil("industry and job saved") { personOnServer().let { it.businessIds == "2" && it.jobIds == "2" } }

        val renamed = editNickname(profile, "新名字")
        waitUntil("name shown") { profile.nikename.text.toString() == "新名字" }
        assertEquals("新名字", personOnServer().nickName)
        // The nickname screen answers a successful commit with result code 1.
        assertEquals(1, renamed)
    }

    @Test fun anEmptyNicknameIsNotSent() {
        signIn(server)
        val profile: EditProfileActivity = route("/setting/EditProfileActivity")
        // Remembers the shown name, so both the screen and the server can be checked as unchanged
        // after an empty commit.
        val before = profile.nikename.text.toString()
        editNickname(profile, "")
        // Idling lets any posted work run, so an unchanged name is not just work that has not
        // happened yet.
        SettingsTesting.idle()
        assertEquals(before, profile.nikename.text.toString())
        assertEquals(before, personOnServer().nickName)
    }

    @Test fun aPickedAndCroppedAvatarIsUploadedAndSaved() {
        signIn(server)
        val app = RuntimeEnvironment.getApplication()
        // Permissions are granted up front, so the head-row tap can go straight to starting the
        // picker.
        grantPermissions()
        val profile: EditProfileActivity = route("/setting/EditProfileActivity")
        profile.rl_head.performClick()
        SettingsTesting.idle()
        // A 300 pixel JPEG in the cache dir serves as the picked image and is handed back as the
        // picker's result data URI.
        val picked = File(app.cacheDir, "picked.jpg")
        Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picked.outputStream())
        val pick = shadowOf(profile).nextStartedActivityForResult
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))

        // The picked image must lead to a crop request, whose EXTRA_OUTPUT URI is where the
        // cropped image is expected.
        val crop = shadowOf(profile).nextStartedActivityForResult.intent
        assertEquals("com.android.camera.action.CROP", crop.action)
        val cropped = crop.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)
        // Writing a 150 pixel JPEG to that path leaves what the crop activity would before it
        // returns RESULT_OK.
        Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, File(cropped.path!!).outputStream())
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, Intent())

        // The upload counts as done when the server's avatar URL ends in .jpg; orEmpty treats a
        // missing URL as not yet saved.
        waitUntil("avatar saved") { personOnServer().avatarUrl.orEmpty().endsWith(".jpg") }
        val uploaded = personOnServer().avatarUrl
        // Downloads the uploaded file to check its first two bytes, FF D8, which begin every JPEG.
        val bytes = java.net.URL(uploaded).openStream().use { it.readBytes() }
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), bytes.take(2))    // a JPEG, as its name says
    }

    @Test fun industryAndJobKeepAtMostThreeSelectedWhenTheListIsScrolled() {
        signIn(server)
        val profile: EditProfileActivity = route("/setting/EditProfileActivity")
        // a longer list than the stand-in's, the first one already chosen in the profile
        val rows = (1..60).joinToString(",", "[", "]") { """{"ID":$it,"InfoCode":"类目$it","isSelect":${it == 1}}""" }
        // Gson needs the TypeToken to keep the ArrayList element type; the rows have IDs 1 to 60,
        // with only ID 1 selected.
        val type = object : TypeToken<ArrayList<IndustryJobBean>>() {}.type
        for (list in listOf(R.id.rlv_industry, R.id.rlv_job)) {
            // Fresh beans for each popup, so the industry pass's selections do not carry into the
            // job pass.
            val beans: ArrayList<IndustryJobBean> = Gson().fromJson(rows, type)
            val popup = if (list == R.id.rlv_industry) IndustryPopup(profile, profile, beans) else JobPopup(profile, profile, beans)
            popup.showAtLocation(profile.rl_sex, Gravity.BOTTOM, 0, 0)
            // Waits until row 2 is bound, since rows 1 and 2 are clicked next.
            waitUntil("list shown") { (popupView(list) as RecyclerView).findViewHolderForAdapterPosition(2) != null }
            val rlv = popupView(list) as RecyclerView
            (1..2).forEach { rlv.findViewHolderForAdapterPosition(it)!!.itemView.performClick() }
            assertEquals(listOf(true, true, true), (0..2).map { (rlv.findViewHolderForAdapterPosition(it)!!.itemView as CheckBox).isChecked })

            // scrolled down row by row: the checked boxes are used again for later rows
            var steps = 0
            // Capped at 500 steps, so a list that never binds row 59 ends the loop and the next
            // line fails.
            while (rlv.findViewHolderForAdapterPosition(59) == null && steps++ < 500) {
                rlv.scrollBy(0, 30)
                SettingsTesting.idle()
            }
            // Clicking the last row as a fourth choice must be refused with the limit toast and
            // leave IDs 1, 2 and 3 as the only selections.
            rlv.findViewHolderForAdapterPosition(59)!!.itemView.performClick()
            assertEquals("最多选择3个", ShadowToast.getTextOfLatestToast())
            assertEquals(listOf(1, 2, 3), beans.filter { it.isSelect }.map { it.getID() })
            popup.dismiss()
        }
    }

    @Test fun theNicknameScreenOpensWithoutAName() {
        signIn(server)
        val profile: EditProfileActivity = route("/setting/EditProfileActivity")
        // Starts the nickname screen through its static helper instead of the profile row, and the
        // field must then start empty.
        EditNicknameActivity.startMoreActivity(profile)
        val nickname: EditNicknameActivity = SettingsTesting.start(shadowOf(profile).nextStartedActivityForResult.intent)
        assertEquals("", nickname.et_nickname.text.toString())
    }

    /** Opens the nickname screen from the profile, commits [name] and hands its answer back; returns its result code. */
    private fun editNickname(profile: EditProfileActivity, name: String): Int {
        // The row tap starts the nickname screen for a result; that intent is kept both to build
        // the screen and to address the result.
        profile.rl_nickname.performClick()
        val started = shadowOf(profile).nextStartedActivityForResult
        val nickname: EditNicknameActivity = SettingsTesting.start(started.intent)
        nickname.et_nickname.setText(name)
        nickname.tv_commit.performClick()
        val result = shadowOf(nickname)
        // Robolectric does not deliver the result, so the nickname screen's code and intent are
        // passed back to the profile by hand.
        shadowOf(profile).receiveResult(started.intent, result.resultCode, result.resultIntent)
        return result.resultCode
    }
}
