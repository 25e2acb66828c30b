// Stand-in for the LiveChat in-app chat configuration (not served here). It does nothing real.
package com.livechatinc.inappchat

class ChatWindowConfiguration private constructor(
    val licenceNumber: String?,
    val groupId: String?,
    val visitorName: String?,
    val visitorEmail: String?,
) {
    class Builder {
        private var licenceNumber: String? = null
        private var groupId: String? = null
        private var visitorName: String? = null
        private var visitorEmail: String? = null

        fun setLicenceNumber(licenceNumber: String?) = apply { this.licenceNumber = licenceNumber }

        fun setGroupId(groupId: String?) = apply { this.groupId = groupId }

        fun setVisitorName(visitorName: String?) = apply { this.visitorName = visitorName }

        fun setVisitorEmail(visitorEmail: String?) = apply { this.visitorEmail = visitorEmail }

        fun build() = ChatWindowConfiguration(licenceNumber, groupId, visitorName, visitorEmail)
    }
}
