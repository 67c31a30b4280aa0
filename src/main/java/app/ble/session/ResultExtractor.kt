package app.ble.session

// Maps a channel response to the value it carries.
object ResultExtractor : (Channel.Response) -> ExtractedValue {
    /**
     * A single instance with no state; toExtractedValue does all the mapping.
     */
    override fun invoke(channelResponse: Channel.Response): ExtractedValue =
        channelResponse.toExtractedValue()
}
