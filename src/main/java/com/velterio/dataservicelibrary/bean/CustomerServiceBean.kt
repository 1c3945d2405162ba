/*
 * Holds a read-only customer service record that Gson builds from JSON, mapping keys such as ID
 * and Accid onto the Kotlin properties named beside them.
 */
package com.velterio.dataservicelibrary.bean

import com.google.gson.annotations.SerializedName

data class CustomerServiceBean(
    @SerializedName("ID") val id: Int ,
    @SerializedName("InfoCode") val infoCode: Int,
    @SerializedName("Memo") val memo: String,
    @SerializedName("InfoName") val infoName: String,
    @SerializedName("UserAccount") val userAccount: String,
    @SerializedName("FullName") val fullName: String,
    @SerializedName("AvatarUrl") val avatarUrl: String,
    @SerializedName("Accid") val accid: String
)
