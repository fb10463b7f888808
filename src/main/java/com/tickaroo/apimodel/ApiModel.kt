package com.tickaroo.apimodel

import com.tickaroo.rubik.ui.write.IDialogDescriptor

// The API model's types as the app reads them; apimodel.android holds their classes, named by the
// `_type` that each object carries on the wire.

interface IApiObject {
    val _type: String?
}

interface IAbstractRef : IApiObject, java.io.Serializable

interface ITickerRef : IAbstractRef {
    var tickerId: String?
}

/** A comments ref is also the ref of its ticker. */
interface ICommentsRef : ITickerRef

interface IReporterHomeRef : IAbstractRef {
    var sportstypes: Array<String>?
}

interface IReporterTickerListRef : IAbstractRef {
    var id: String?
    var title: String?
}

interface IReporterMediaSlideshowRef : IAbstractRef {
    var refid: String?
    var reftype: String?
    var mediaId: String?
}

interface ISupportPageRef : IAbstractRef {
    var url: String?
    var isInternal: Boolean
    var title: String?
}

/** Creating a ticker: without a sportstype the choice of sportstypes, with one the form for it. */
interface ICreateTickerRef : IAbstractRef {
    var sportstype: String?
    var title: String?
}

interface IActionRef : IAbstractRef {
    var action: IAbstractAction?
}

interface IRubikActionRef : IAbstractRef {
    val action: IRubikAction?
}

interface IReferable {
    val ref: IAbstractRef?
}

interface IAbstractAction : IApiObject {
    var sucessActions: Array<IAbstractAction>?
    var failureActions: Array<IAbstractAction>?
}

interface IMenuAction : IAbstractAction {
    var title: String?
    var icon: String?
}

interface ILogoutAction : IAbstractAction

interface ILoginAction : IAbstractAction

interface IShareData : IApiObject {
    var title: String?
    var url: String?
}

interface ITrackAction : IAbstractAction {
    val event: com.tickaroo.apimodel.analytics.IEvent?
}

/** An action that the screen's provider carries out on the server, after the confirmation if it asks for one. */
interface IRubikAction : IAbstractAction {
    var id: String?
    var confirm: IDialogDescriptor?
}

interface IPostAction : IAbstractAction {
    var url: String?
    var data: String?
}

interface IGetAction : IAbstractAction {
    var url: String?
}

interface IAnchorAction : IAbstractAction {
    var anchor: String?
}

interface IRefreshAction : IAbstractAction {
    var url: String?
}

interface IFollowAction : IMenuAction {
    val url: String?
}

interface ICommentsAction : IAbstractAction, IReferable

interface IMenu : IApiObject {
    var header: IMenuHeader?
    var items: Array<IMenuAction>?
}

interface IMenuHeader : IApiObject {
    var image: IImage?
    var title: String?
    var subtitle: String?
}

interface IImage : IApiObject {
    var imageUrl: String?
}

/** The server's answer that asks the app to pick media for its element. */
interface IMediaSelect : IApiObject {
    val id: String?
    val initialMediaType: String?
    val allowedMediaTypes: Array<String>?
    val allowsMultiSelect: Boolean
}

interface IScreen : IApiObject {
    var title: String?
    var items: Array<IAbstractRow>?
    var inputs: Array<IAbstractInput>?
    var actions: Array<IAbstractAction>?
    var menu: IMenu?
}

interface ITickerShowScreen : IScreen {
    var scoreboard: IScoreboard?
}

interface ISlideshowScreen : IScreen

interface IScoreboard : IApiObject {
    var homeTeam: String?
    var awayTeam: String?
    var score: String?
}

/** A row of a screen; rows with the same id are the same row in an update. */
interface IAbstractRow : IApiObject {
    var id: String?
    var _sort: String?
}

interface IButtonRow : IAbstractRow, IReferable {
    var title: String?
}

interface ITextRow : IAbstractRow, IReferable {
    var title: String?
    var text: String?
}

/** A slideshow's picture; its id is the media id. */
interface IMediaRow : IAbstractRow {
    var image: IImage?
    var caption: String?
}

interface ILoadMoreRow : IAbstractRow {
    var title: String?
    var action: IAbstractAction?
}

interface ICommentRow : IAbstractRow {
    val userId: String?
    val userName: String?
    val text: String?
    val image: IImage?
}

interface IEmptyMessageRow : IAbstractRow {
    var message: String?
    var image: IImage?
}

interface IAbstractInput : IApiObject {
    var id: String?
}

interface IKeyboardInput : IAbstractInput {
    var text: String?
    val hint: String?
}

interface IPullToRefreshInput : IAbstractInput

interface ISportstype : IApiObject {
    var id: String?
    var title: String?
    var isWritable: Boolean
}
