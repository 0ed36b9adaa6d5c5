package cn.com.dratavo.a_common.log
