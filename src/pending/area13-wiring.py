import sys
root=sys.argv[1]
def edit(p, pairs):
    p=root+'/'+p
    s=open(p).read()
    for a,b in pairs:
        assert s.count(a)==1, (p,a,s.count(a))
        s=s.replace(a,b)
    open(p,'w').write(s)
edit('src/main/res/layout/fragment_me.xml', [('''                android:focusable="true" />
        </FrameLayout>

''', '''                android:focusable="true" />
        </FrameLayout>

        <com.bridazo.test.main.me.view.CheckInBoardView
            android:id="@+id/checkInBoardView"
            android:layout_width="match_parent"
            android:layout_height="wrap_content" />

''')])
edit('src/main/res/layout/activity_main.xml', [('''    <androidx.viewpager.widget.ViewPager
        android:id="@+id/viewPager"
        android:layout_width="match_parent"
        android:layout_height="0dp"
        android:layout_weight="1" />
''', '''    <FrameLayout
        android:layout_width="match_parent"
        android:layout_height="0dp"
        android:layout_weight="1">

        <androidx.viewpager.widget.ViewPager
            android:id="@+id/viewPager"
            android:layout_width="match_parent"
            android:layout_height="match_parent" />

        <com.bridazo.test.main.widget.BonusCashWidgetView
            android:id="@+id/bonusCashWidget"
            android:layout_width="wrap_content"
            android:layout_height="wrap_content"
            android:layout_gravity="end"
            android:layout_marginTop="72dp"
            android:visibility="gone" />

        <com.bridazo.test.main.widget.CountdownBonusWidgetView
            android:id="@+id/countdownBonusWidget"
            android:layout_width="wrap_content"
            android:layout_height="wrap_content"
            android:layout_marginTop="240dp"
            android:visibility="gone" />
    </FrameLayout>
''')])
p='src/main/java/com/bridazo/test/main/MainActivity.kt'
edit(p, [('''        setupBottomTabs()

''', '''        setupBottomTabs()
        setupBonusWidgets()

'''), ('''    /**
     * Resets user status by passing a default UserInfo.
     */''', '''    /** The cash bonus widgets: shown while the bonus is on; the cash widget opens the balance. */
    private fun setupBonusWidgets() {
        val cashWidget = findViewById<BonusCashWidgetView>(R.id.bonusCashWidget)
        cashWidget.activity = this
        cashWidget.setOnClickListener {
            BonusDrawCashDialogFragment().apply { arguments = Bundle().apply { putFloat("KEY_TOTAL", cashWidget.cash) } }
                    .show(supportFragmentManager, "bonusDrawCashDialogFragment")
        }
        SportsViewModel.instance?.visibleLive?.observe(this, Observer { enabled ->
            cashWidget.visibility = if (enabled == true) View.VISIBLE else View.GONE
            findViewById<View>(R.id.countdownBonusWidget).visibility = cashWidget.visibility
            cashWidget.setText("¥" + BonusProgress.getTotal())
        })
    }

    /**
     * Resets user status by passing a default UserInfo.
     */'''),
 ('import com.bridazo.test.main.widget.BottomTabView\n', 'import com.bridazo.test.main.walk.bonusdialog.BonusDrawCashDialogFragment\nimport com.bridazo.test.main.widget.BonusCashWidgetView\nimport com.bridazo.test.main.widget.BottomTabView\n'),
])
s=open(root+'/'+p).read()
if 'import com.galronor.sports.core.BonusProgress\n' not in s:
    s=s.replace('import com.galronor.sports.core.PreferenceObserverRegistry\n','import com.galronor.sports.core.BonusProgress\nimport com.galronor.sports.core.PreferenceObserverRegistry\n',1)
    open(root+'/'+p,'w').write(s)
print("wired")
