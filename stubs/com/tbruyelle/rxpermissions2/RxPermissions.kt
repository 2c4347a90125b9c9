// Stand-in for com.tbruyelle.rxpermissions2.RxPermissions (RxPermissions 0.10.x), which no registry
// serves: the constructor on an activity and request(vararg permissions), the members the app calls.
// As in the library, the runtime request goes through a headless fragment that receives the result.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

class RxPermissions(private val activity: FragmentActivity) {

    /** Emits true once every permission is granted, at once when they already are, else false. */
    fun request(vararg permissions: String): Observable<Boolean> = Observable.defer {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) Observable.just(true) else requestFragment().request(missing.toTypedArray())
    }.subscribeOn(AndroidSchedulers.mainThread())

    private fun requestFragment(): RequestFragment {
        val fragments = activity.supportFragmentManager
        return fragments.findFragmentByTag(TAG) as? RequestFragment
            ?: RequestFragment().also { fragments.beginTransaction().add(it, TAG).commitNow() }
    }

    class RequestFragment : Fragment() {
        private val results = PublishSubject.create<Boolean>()

        fun request(permissions: Array<String>): Observable<Boolean> =
            results.take(1).doOnSubscribe { requestPermissions(permissions, REQUEST_CODE) }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode == REQUEST_CODE) {
                results.onNext(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
            }
        }
    }

    private companion object {
        const val TAG = "RxPermissions"
        const val REQUEST_CODE = 42
    }
}
