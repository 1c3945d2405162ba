/*
 * Runs a search screen for templates: the user types keywords, taps a suggested tag or a history
 * row, and the chosen words are sent to TemplateAllActivity as the "SEARCH_WORD" list. History and
 * suggested keys come from one server call, made on first load and again on each restart. The
 * shared keyword list is updated before each launch, may be replaced by the result that comes
 * back, and is written into the search box in onResume. History rows are trimmed locally after
 * delete calls so that the first two stay visible and a marker row sits after them.
 */
package com.velterio.design.activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.velterio.commonlibrary.base.BaseActivity
import com.velterio.dataservicelibrary.api.ApiFactory
import com.velterio.dataservicelibrary.api.DesignApi
import com.velterio.dataservicelibrary.bean.UserSearch
import com.velterio.dataservicelibrary.util.LogUtils
import com.velterio.dataservicelibrary.util.RequsterJsonObject
import com.velterio.design.R
import com.velterio.design.adapter.SearchHistoryAdapter
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_search_template.*

class SearchTemplateActivity : BaseActivity(), View.OnClickListener {
    // Keywords of the current search; filled by typing, tag taps, history taps or the returned
    // result, and read back into the box in onResume.
    var mSearchWord = arrayListOf<String>()
    // Keys of the suggested tags, in the same order as the flow layout adapter, so a tag position
    // indexes straight into this list.
    var datas = arrayListOf<String>()
    val mSearchHistoryAdapter = SearchHistoryAdapter()
    // History rows given to the adapter, including marker rows with id 0 that the adapter reports
    // as objectType 3 or 4.
    var mDatas = arrayListOf<UserSearch>()

    override fun init() {
        setWhiteFakeStatus(R.id.layout)
    }


    override fun onResume() {
        super.onResume()
        // Words are joined with a trailing space, e.g. ["a","b"] becomes "a b ", and the cursor is
        // placed at the end so the user can keep typing.
        if (mSearchWord.isNotEmpty()) {
            val buffer = StringBuffer()
            mSearchWord.forEach {
                buffer.append(it)
                buffer.append(" ")
            }
            search_ed.setText(buffer.toString())
            search_ed.requestFocus()
            search_ed.setSelection(search_ed.text.toString().length)
            // The keyboard toggle is posted 100 ms later so the box can take focus in the resumed
            // window first.
            window.decorView.postDelayed({
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS)
            }, 100)
        } else {
            // With no keywords, for example on first open or after the clear button, the box is
            // emptied but still focused with the keyboard raised.
            search_ed.setText("")
            search_ed.requestFocus()
            window.decorView.postDelayed({
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS)
            }, 100)
        }
    }

    override fun initView() {
        clean_btn.setOnClickListener(this)
        cancel_btn.setOnClickListener(this)
        search_ed.setOnEditorActionListener { _, actionId, _ ->

            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                var mData = search_ed.text.toString().trim()
                if (mData.isNotEmpty()) {
                    // Splitting on single spaces leaves empty pieces for repeated spaces, e.g. "a
                    // b" gives ["a","","b"], and the trim check keeps only "a" and "b".
                    var s = mData.split(" ")
                    mSearchWord.clear()
                    for (i in s) {
                        if (i.trim().isNotEmpty()) {
                            mSearchWord.add(i.trim())
                        }
                    }
                    // Request code 200 is used for every launch of the results screen; the result
                    // is matched by resultCode in onActivityResult.
                    val intent = Intent(this, TemplateAllActivity::class.java)
                    intent.putExtra("SEARCH_WORD", mSearchWord)
                    startActivityForResult(intent, 200)
                } else {
                    showToast("请输入关键字")
                }
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
            }
            // Returning false leaves the editor action unconsumed, so the default IME handling
            // still runs after this code.
            false
        }

        search_ed.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // The clear button is shown only while the trimmed text is non-empty, so text made
                // only of spaces hides it.
                if (s.toString().trim() != "") {
                    clean_btn.visibility = View.VISIBLE
                } else {
                    clean_btn.visibility = View.INVISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        // A tag key is appended to the current keywords without clearing them, so it joins any
        // words already kept from an earlier search.
        id_flowlayout.setOnTagClickListener { view, position, parent ->
            mSearchWord.add(datas[position])
            val intent = Intent(this, TemplateAllActivity::class.java)
            intent.putExtra("SEARCH_WORD", mSearchWord)
            startActivityForResult(intent, 200)

            return@setOnTagClickListener true
        }
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.adapter = mSearchHistoryAdapter
        // objectType picks the action: 1 searches with the tapped key, 2 deletes the row at pos, 3
        // expands the list, and 4 clears all history on the server.
        mSearchHistoryAdapter.setOnItemClickListener { v, pos, objectType ->
            if (objectType == 1) {
                mSearchWord.add(v)
                val intent = Intent(this, TemplateAllActivity::class.java)
                intent.putExtra("SEARCH_WORD", mSearchWord)
                startActivityForResult(intent, 200)
            } else if (objectType == 2) {
                DelUserSearchKey(pos)
            } else if (objectType == 3) {
                // Expanding removes the tapped row, marks every remaining row visible and appends
                // a "清除全部历史记录" row, which the adapter can later report as objectType 4.
                mDatas.removeAt(pos)
                for (i in 0 until mDatas.size) {
                    mDatas[i].show = true
                }
                val mUserSearch = UserSearch(null, 0, "清除全部历史记录", null, null, null, null, false)
                mDatas.add(mDatas.size, mUserSearch)
                mSearchHistoryAdapter.setData(mDatas)
            } else if (objectType == 4) {
                CleanUserSearchKey()
            }
        }
    }

    // Refreshes history and tags when the user comes back, for example from the results screen, so
    // new searches appear.
    override fun onRestart() {
        super.onRestart()
        getSearchKeyList()
    }
    override fun initData() {
        // The progress dialog shown here is hidden by either callback of getSearchKeyList.
        showDialogs()
        getSearchKeyList()
    }


    private fun getSearchKeyList() {
        val mRequsterJsonObject = RequsterJsonObject.createBaseJsonObject()
        mRequsterJsonObject.addProperty("Offset", 0)
        // Asks for at most 20 history entries starting at offset 0.
        mRequsterJsonObject.addProperty("Length", 20)
        DesignApi.NetApi.Factory.getApi().getSearchKeyList(ApiFactory.getJsonReqBody(mRequsterJsonObject.toString()))
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    hideDialogs()
                    if (it.status == 1) {
                        mDatas.clear()
                        // Keeps at most 9 rows: with 12 entries only indices 0 to 8 are copied,
                        // and with 7 entries all 7 are kept.
                        if (it.data.userSearchList.size >= 10) {
                            for (i in 0 until 9) {
                                mDatas.add(it.data.userSearchList[i])
                            }
                        } else {
                            mDatas.addAll(it.data.userSearchList)
                        }
                        // With more than two entries a "全部历史记录" marker row goes in at index 2,
                        // e.g. [a,b,c] becomes [a,b,marker,c]; with two or fewer, no marker is
                        // added.
                        if (it.data.userSearchList.size > 2) {
                            val mUserSearch = UserSearch(null, 0, "全部历史记录", null, null, null, null, false)
                            mDatas.add(2, mUserSearch)
                        }
                        for (i in 0 until mDatas.size) {
                            // Only the first two rows are flagged visible; the marker and later
                            // rows start hidden until the list is expanded.
                            mDatas[i].show = i == 0 || i == 1
                        }
                        mSearchHistoryAdapter.setData(mDatas)
                        datas.clear()
                        for (i in it.data.searchList) {
                            datas.add(i.key)
                        }
                        // A new tag adapter is built on every load; each tag is a TextView
                        // inflated from flow_text_layout with the key as its text.
                        val mAdapter = object : TagAdapter<String>(datas) {
                            override fun getView(parent: FlowLayout, position: Int, t: String): View {
                                val tv = LayoutInflater.from(this@SearchTemplateActivity).inflate(R.layout.flow_text_layout, parent, false) as TextView
                                tv.setText(t)
                                return tv
                            }
                        }
                        id_flowlayout.setAdapter(mAdapter)
                    } else {
                        showToast(it.message)
                    }
                }, Consumer {
                    hideDialogs()
                    LogUtils.v(it.message)
                }).isDisposed
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.cancel_btn -> {
                finish()
            }
            R.id.clean_btn -> {
                // Clearing the box also empties the keyword list, so the next onResume leaves the
                // box empty.
                search_ed.setText("")
                clean_btn.visibility = View.INVISIBLE
                mSearchWord.clear()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The returned list replaces the keywords only when the result code is 200 and data is
        // present; onResume then shows them in the box.
        if (resultCode == 200) {
            if (data != null) {
                mSearchWord = data.getStringArrayListExtra("SEARCH_WORD")
            }
        }
    }

    override fun initEvent() {
    }

    override fun initLayout(): Int {
        return R.layout.activity_search_template
    }

    private fun CleanUserSearchKey() {
        val mRequsterJsonObject = RequsterJsonObject.createBaseJsonObject()
        // The request carries only the base JSON fields; on success the local list, including
        // marker rows, is emptied.
        DesignApi.NetApi.Factory.getApi().CleanUserSearchKey(ApiFactory.getJsonReqBody(mRequsterJsonObject.toString()))
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    if (it.status == 1) {
                        mDatas.clear()
                        mSearchHistoryAdapter.setData(mDatas)
                    } else {
                        showToast(it.message)
                    }

                }, Consumer {
                    LogUtils.v(it.message)
                }).isDisposed
    }


    private fun DelUserSearchKey(mKeyID: Int) {
        val mRequsterJsonObject = RequsterJsonObject.createBaseJsonObject()
        // mKeyID is a row position in mDatas, not a key id; the server id is read from that row
        // before the call.
        mRequsterJsonObject.addProperty("KeyID", mDatas[mKeyID].id)
        DesignApi.NetApi.Factory.getApi().DelUserSearchKey(ApiFactory.getJsonReqBody(mRequsterJsonObject.toString()))
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    if (it.status == 1) {
                        if (mDatas.size > 3) {
                            // The refill runs only while the collapsed layout holds, meaning the
                            // marker row is at index 2 with more than three rows in the list.
                            if (mDatas[2].id == 0 && "全部历史记录" == mDatas[2].key) {
                                //删除后用后面的记录补齐前两条
                                if (mKeyID == 0) {
                                    // Deleting row 0 of [a,b,M,c,d]: removal gives [b,M,c,d], c is
                                    // inserted at 1 and flagged visible, giving [b,c,M,c,d], and
                                    // removeAt(3) drops the duplicate, leaving [b,c,M,d].
                                    mDatas.removeAt(mKeyID)
                                    var listBak = arrayListOf<UserSearch>()
                                    listBak.clear()
                                    listBak.addAll(mDatas)
                                    mDatas.clear()
                                    mDatas.addAll(listBak)
                                    var mHolder = arrayListOf<UserSearch>()
                                    mHolder.clear()
                                    mHolder.add(mDatas[2])
                                    mDatas.add(1, mHolder[0])
                                    mDatas[1].show = true
                                    mDatas.removeAt(3)
                                } else if (mKeyID == 1) {
                                    // Deleting row 1 of [a,b,M,c,d]: c is held, b is removed and c
                                    // is put in its place as visible, giving [a,c,M,c,d], and
                                    // removeAt(3) leaves [a,c,M,d].
                                    var mHolder = arrayListOf<UserSearch>()
                                    mHolder.clear()
                                    mHolder.add(mDatas[3])
                                    mDatas.removeAt(mKeyID)
                                    mDatas.add(mKeyID, mHolder[0])
                                    mDatas[mKeyID].show = true
                                    mDatas.removeAt(3)
                                }
                            } else {
                                mDatas.removeAt(mKeyID)
                            }
                        } else {
                            // With three or fewer rows, or with the list already expanded, the row
                            // is simply removed with no refill.
                            mDatas.removeAt(mKeyID)
                        }
                        mSearchHistoryAdapter.setData(mDatas)
                    } else {
                        showToast(it.message)
                    }
                }, Consumer {
                    LogUtils.v(it.message)
                }).isDisposed
    }

    companion object {
        /**
         * Starts the screen with no extras, so the keyword list is empty and the first onResume
         * opens with an empty box.
         */
        fun startSearchTemplateActivity(context: Context) {
            context.startActivity(Intent(context, SearchTemplateActivity::class.java))
        }
    }
}
