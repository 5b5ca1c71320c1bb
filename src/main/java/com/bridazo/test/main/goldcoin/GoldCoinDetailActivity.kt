/*
 * Shows a history list under a toolbar. onCreate makes the status bar transparent and pads the
 * root layout down by its height. It then fills a fixed list of four entries and hands it to a
 * HistoryAdapter laid out by a vertical LinearLayoutManager. The toolbar's up arrow closes the
 * screen.
 */
package com.bridazo.test.main.goldcoin

import android.os.Bundle
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import com.bridazo.test.HSAppCompatActivity
import com.bridazo.test.R
import com.galronor.sports.core.HistoryAdapter
import com.galronor.sports.core.HistoryItem
import com.galronor.sports.core.StatusBarUtils
import kotlinx.android.synthetic.main.activity_gold_coin_detail.*

class GoldCoinDetailActivity : HSAppCompatActivity() {

  private val items = ArrayList<HistoryItem>()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_gold_coin_detail)

    StatusBarUtils.makeStatusBarTransparent(this)
    StatusBarUtils.tintStatusBar(this, 44, 0)
    // With a transparent status bar, raising the top padding by its height keeps the content below
    // it.
    rootLayout.setPadding(
      rootLayout.paddingLeft
        , StatusBarUtils.getStatusBarHeight(this) + rootLayout.paddingTop
        , rootLayout.paddingRight
        , rootLayout.paddingBottom
    )

    setSupportActionBar(toolbar)

    supportActionBar?.setDisplayHomeAsUpEnabled(true)

    // The list is filled before it is handed to HistoryAdapter on the next lines.
    populateItems()

    val adapter = HistoryAdapter(items)
    recyclerView.adapter = adapter
    recyclerView.layoutManager = LinearLayoutManager(this)
  }

  override fun onOptionsItemSelected(item: MenuItem?): Boolean {
    // The up arrow arrives as android.R.id.home and closes the screen. Other items go to the
    // default handling.
    if (item?.itemId == android.R.id.home) {
      finish()
      return true
    }

    return super.onOptionsItemSelected(item)
  }

  private fun populateItems() {
    items.add(HistoryItem(this, getString(R.string.withdraw_we_chat), "11-05  19:59", -11650))
    items.add(HistoryItem(this, getString(R.string.invite_friends), "11-06  17:59", 12000))
    items.add(HistoryItem(this, getString(R.string.text_step_exchange), "11-05  16:59", 88))
    items.add(HistoryItem(this, getString(R.string.task_new_user_welfare_title), "11-08  19:59", 2000))
  }
}
