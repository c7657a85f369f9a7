package app.media

import com.rensatec.GEMA.global.R

/**
 * @property authorities content file provider authorities
 * @property tempFolderPath temp folder for files written from base64 content
 */
data class ActionLauncherConfig(
    val authorities: String,
    val tempFolderPath: String,
    val shareWithStringId: Int = R.string.share_with,
    val openWithStringId: Int = R.string.open_with
)
