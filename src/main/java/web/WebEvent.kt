package web

import android.widget.CompoundButton
import app.row.RowItem
import app.scan.ThreatStateManager

/**
 * What the web-protection rows tell their screen: a section title, a switch toggled, a row built
 * with its CA-certificate state, a button pressed, or a refresh of the whole list.
 */
sealed class WebEvent {
    data class Section(val title: String, val expandable: Boolean) : WebEvent()
    data class SafeBrowsingToggled(val view: CompoundButton, val checked: Boolean) : WebEvent()
    data class SslToggled(val view: CompoundButton, val checked: Boolean) : WebEvent()
    data class ItemExpanded(val item: RowItem, val state: ThreatStateManager.ThreatState) : WebEvent()
    object EnableClicked : WebEvent()
    object DisableClicked : WebEvent()
    object CertificateClicked : WebEvent()
    object Refresh : WebEvent()
}
