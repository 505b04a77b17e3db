/*
 * Checks UserCenter's login state and listener notifications under Robolectric. The first test
 * shows that isLogin needs a non-empty token and that a saved bind status of "unbind" turns it
 * off. The second shows that listeners run after the state changes. Logging out clears the token,
 * the cached user in Hawk and getCurrentUser. A listener added twice is notified once, and a
 * removed listener hears nothing.
 */
package com.green.baselibrary.manager

import com.google.gson.Gson
import com.green.baselibrary.data.protocol.UserInfo
import com.green.baselibrary.utils.saveSp
import com.orhanobut.hawk.Hawk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserCenterTest {

    private fun user(nickname: String) = Gson().fromJson("""{"nickname":"$nickname"}""", UserInfo::class.java)

    @Test
    fun loginStateNeedsTokenAndBoundPhone() {
        UserCenter.token = ""
        assertFalse(UserCenter.isLogin)
        UserCenter.token = "t"
        assertTrue(UserCenter.isLogin)
        // A stored "unbind" status makes isLogin false even though the token is set.
        saveSp("bind_phone_status", "unbind")
        assertFalse(UserCenter.isLogin)
    }

    @Test
    fun listenersHearLoginAndLogoutWhichClearsTheCache() {
        val heard = mutableListOf<String>()
        val listener = object : OnUserActionListener() {
            override fun onLogin(user: UserInfo) {
                heard.add("login ${UserCenter.getCurrentUser()?.nickname}")
            }

            override fun onLogout(user: UserInfo?) {
                heard.add("logout ${UserCenter.token.isEmpty()}")
            }
        }
        UserCenter.addUserActionListener(listener)
        // Adding the same listener twice still yields a single "login ann" entry, so it is
        // notified only once.
        UserCenter.addUserActionListener(listener)
        UserCenter.token = "t"

        // The listener records "ann" from getCurrentUser, so the user is current before onLogin
        // runs.
        UserCenter.notifyLoginOk(user("ann"))
        assertEquals("ann", Hawk.get<UserInfo>("user_info").nickname)
        // onLogout records "logout true": the token is already empty when listeners run.
        UserCenter.notifyLogout(null)
        assertNull(Hawk.get<UserInfo>("user_info"))
        assertNull(UserCenter.getCurrentUser())
        UserCenter.removeUserActionListener(listener)
        // This login is not recorded because the listener was removed just before.
        UserCenter.notifyLoginOk(user("bob"))

        assertEquals(listOf("login ann", "logout true"), heard)
    }
}
