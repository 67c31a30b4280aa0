package com.assaabloy.mobilekeys.api.hce

import app.ble.session.KeyHceService

/** The SDK's HCE service as the manifest declares it and the API enables or disables it; KeyHceService does the work. */
class HceService : KeyHceService()
