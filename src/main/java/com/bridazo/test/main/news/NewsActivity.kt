package com.bridazo.test.main.news
// TEMPORARY local shim until area 10 lands: NOT TO BE COMMITTED
class NewsActivity : androidx.appcompat.app.AppCompatActivity()
