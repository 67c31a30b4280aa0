package com.alraria.mobilesdk.core.port.spi

import java.net.URL

/**
 * This class is a representation of an out-side dependency to set the base url
 */
interface EnvironmentUrlSettingPort {

  /**
   * This method will set the provided environment.
   */
  fun setEnvironmentUrl(url: URL)
}
