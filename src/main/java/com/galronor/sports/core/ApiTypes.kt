package com.galronor.sports.core

/** The call and envelope types IdiomApi declares: Retrofit's Call and the server envelope. */
typealias ApiCall<T> = retrofit2.Call<T>

typealias ApiResponse<T> = HttpResponse<T>
