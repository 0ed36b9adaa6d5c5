// Stand-in for JetpackMvvm (me.hgj.jetpackmvvm): the base of the app's response types (status code and message, filled by Gson).
package me.hgj.jetpackmvvm.network

open class HttpBaseResponse(var status: Int, var msg: String)
