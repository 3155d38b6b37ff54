/*
 * Collects the app's shared constants in one place: snake_case key names, mode and business type
 * names, dotted action IDs grouped by feature, push notification setting keys and values, and zoom
 * levels. Most action IDs start with com.norvaro.erp, followed by a feature word (barcode,
 * capture, push, mail or messenger) and then a flow name such as purchase or order. Background IDs
 * come in request/response pairs whose values differ only in that one word. The class holds no
 * state and runs no logic. Every member is a public static final compile-time constant, so classes
 * that use one take its value when they are built and must be rebuilt after a value changes.
 */
package com.norvaro.erp.common;

/**
 * Declares no constructor, so Java gives it a public no-argument one, but every member is static
 * and an instance carries nothing of its own.
 */
public class CommonValue {
    /**시작시 웹 호출 모드 **/
    public static final String START_MODE = "start_mode";
    /** 실행 모드 **/
    public static final String LAUNCH_MODE = "launch_mode";
    /** 태블릿 모드 **/
    public static final String NORMAL_MENU_BROWSER = "NormalMenuBrowser";
    /** ERP 모드 **/
    public static final String ERP_MENU_BROWSER = "ErpMenuBrowser";
    /** 메신저 모드 **/
    public static final String MESSENGER_MENU_BROWSER = "MessengerMenuBrowser";
    /** 메일 모드 **/
    public static final String WEBMAIL_MENU_BROWSER = "WebmailMenuBrowser";

    /**
     * Has no doc comment, unlike the mode names above it, but its value has the same form: a
     * feature word followed by MenuBrowser. That puts it in the same set as the other browser mode
     * names.
     */
    public static final String ECMAIN_MENU_BROWSER = "EcmainMenuBrowser";

    /** 인앱다운로드 서버에서 강제로 붙인 TEXT 값**/
    public static final String	INAPP_FILE_DOWN			= "_ErpInAppBrowserFileDownload.dummy";

    /**이미지박스 Preview 파일 존재 여부**/
    public static final String IMAGEBOX_PREVIEW_FILE_EXIST = "imagebox_preview_file_exist";

    /** 상품등록 타입 **/
    public static final String PROD_CODE			= "PROD_CODE";

    /** 상품코드 KEY **/
    public static final String PROD_CD				= "prod_cd";

    /** 단일 상품정보 KEY **/
    public static final String SINGLE_PRODINFO		= "single_prodinfo";

    /** 바코드 입력 타입 **/
    public static final String READ_DATA			= "READ_DATA";

    /** 매출 타입 **/
    public static final String SALE_TYPE			= "sale";
    /** 구매 타입 **/
    public static final String PURCHASE_TYPE		= "purchase";
    /** 수주 타입 **/
    public static final String ORDER_TYPE			= "order";
    /** 발주 타입 **/
    public static final String PURCHASE_ORDER_TYPE	= "purchaseOrder";
    /** 출고 요청 ( 출고 의뢰 ) 타입 **/
    public static final String RELEASE_ORDER_TYPE	= "releaseOrder";
    /** 출고 지시 ( 출하 지시 ) 타입 **/
    public static final String SHIPPING_ORDER_TYPE	= "shippingOrder";
    /** 위치이동 타입 **/
    public static final String LOCATION_TRAN_TYPE	= "locationTran";
    /** 재고 조정 타입 **/
    public static final String INV_BAL_TYPE	= "invBal";
    /** 재고 입출고 타입 **/
    public static final String INV_BOOK1_TYPE	= "invBook1";
    /** 재고 실사 타입 **/
    public static final String INV_COUNT_TYPE	= "invCount";
    /** 입고 타입 **/
    public static final String GOODS_RECEIPT_TYPE = "goodsReceipt";

    /** 바코드 본문 변환 처리 추가 Edit Box1 **/
    public static final String BARCODE_OPTION_1			= "barcode_option1";
    /** 바코드 본문 변환 처리 추가 Edit Box2 **/
    public static final String BARCODE_OPTION_2			= "barcode_option2";
    /** 바코드 본문 변환 처리 추가 Edit Box3 **/
    public static final String BARCODE_OPTION_3			= "barcode_option3";
    /** 바코드 본문 변환 처리 추가 Edit Box4 **/
    public static final String BARCODE_OPTION_4			= "barcode_option4";
    /** 바코드 본문 변환 처리 추가 Edit Box5 **/
    public static final String BARCODE_OPTION_5			= "barcode_option5";
    /** 바코드 본문 변환 처리 추가 Edit Box6 **/
    public static final String BARCODE_OPTION_6			= "barcode_option6";


    /** 로그인 성공 후 넘어오는 DOMAIN URL **/
    public static final String DOMAIN_URL ="domainUrl";

    /** 로그인 성공 후 넘어오는 DOWNLOAD URL **/
    public static final String DOWNLOAD_URL = "downloadUrl";

    /** SESSION URL RECEIVE **/
    public static final String SESSION_URL_ENCRYPT = "session_url_encrypt";

    /** ORIGINAL URL WEBVIEW**/
    public static final String ORI_URL 				= "ori_url";

    /** SESSION URL ECOUNTERPCOM.AWS **/
    public static final String AWS_DOWNLOAD_URL	= "com.ecounterp.com.aws.download.url";

    /** SESSION URL IMAGE BOX **/
    public static final String AWS_USE_DOWNLOAD_URL	= "com.ecounterp.com.aws.use.download.url";

    /** SUCESS OR LOGIN FAIL */
    public static final String SESSION_INFO = "session_info";

    /** GMAIL ADDRESS **/
    public static final String SESSION_GMAIL = "sesson_gmail";

    /** USER NAME **/
    public static final String SESSION_GNAME = "session_gname";

    /** user id **/
    public static final String USER_ID = "user_id";

    /** master_id **/
    public static final String MASTER_ID = "master_id";

    /** brower barcode,emailvoice 시 필요 **/
    public static final String COMPANY_CODE = "company_code";

    /**브라우져 실행을 하는 타입(화면전환시) */
    public static final String OPEN_TYPE = "open_type";

    /**브라우져 타입을 정의(화면전환시,Private,Company,PersonalEmail,companyEmail */
    public static final String BROWSER_TYPE = "browserType";
    /**Controller Select Index */
    public static final String CONTROLLER_INDEX = "controller_index";
    /**Msg Group 음성 인식 언어**/
    public static final String SPEECH_LANGUAGE = "speech_language";
    /**STT Error Resource Key **/
    public static final String RESOURCE_KEY = "resource_key";
    /**STT Error Resource Value **/
    public static final String RESOURCE_VALUE = "resource_value";

    /** 팝업 또는 activity 창이 onResume될때 editMode */
    public static final String EDIT_MODE = "edit_mode";

    /** 팝업창으로 부터 넘겨 받은 데이터가 있을시 이전 데이터 정보 */
    public static final String PREVIOUS_DATA_MODE ="previous_data_mode";

    /** MESSENGER 사용 유무 */
    public static final String IS_MESSENGER = "is_messenger";

    /** MAIL 사용 유무 */
    public static final String IS_WEBMAIL = "is_webmail";

    /**modeCarDriving 일 때  */
    public static final String MODE_CAR_DRIVING				= "carDriving";
    /**modeOCR 일 때  */
    public static final String MODE_OCR						= "ocr";
    /**modeImageFile 일 때  */
    public static final String MODE_IMAGE_FILE				= "imageFile";

    /** 시작페이지 > 입고형태가 메뉴 형태로 변경. 이것에 필요한 값 들 */
    public static final String HOME_MENU_TYPE				= "home_menu_type";
    /**
     * Second of the three home_menu_ keys. The three share that prefix, so renaming one while
     * leaving the others would split a set that is clearly meant to be read together.
     */
    public static final String HOME_MENU_STR				= "home_menu_str";
    /**
     * Third key of the home menu set. Like the other key names near the top of the file, it is a
     * plain snake_case word, not a dotted com.norvaro.erp action ID.
     */
    public static final String HOME_MENU_ACTION				= "home_menu_action";

    /** PopUp Call Key */
    public static final String PROMPT_TYPE_PASSWORD			= "NumKeyPadPassWord";
    /**
     * Shares the NumKeyPad prefix with PROMPT_TYPE_PASSWORD and differs only in its suffix, so a
     * check on the prefix alone cannot tell the two prompt types apart.
     */
    public static final String PROMPT_TYPE_NO_MINUS			= "NumKeyPadNoMinus";

    /** 즐겨 찾기 요청 관련 KEY 값 */
    public static final String FAV_MENU_STR					= "fav_menu_str";
    /**
     * Paired with FAV_MENU_STR above. The two keys differ only in their _str and _url suffixes, so
     * keep them in step if either is renamed.
     */
    public static final String FAV_MENU_URL					= "fav_menu_url";
    // 즐겨찾기 권한 값
    public static final String VIEW_PERMISSION				= "viewPermission";

    /** Observer Property DeviceId Key**/
    public static final String PROPERTY_DEVICE_ID = "property_device_id";

    /** Activity 가 paused, stop 되었을 때 observer 가 Message 를 받으면 아래 값을 settig하여 onResume 에서 활용 **/
    public static final String IS_UPDATE_FCM_DEVICE_TOKEN = "com.norvaro.erp.is.update.fcm.device.token";

    /**
     * Action ID 설정
     */

    /** 파일 다운로드 취소 **/
    public static final String ACTION_DOWNLOADER_REQUEST_DOWNLOAD_FILE = "com.norvaro.erp.action.filedownloader.request.filedownload.fail";

    /** 파일 다운로드 시작 **/
    public static final String DOWNLOADER_DOWNLOAD_FILE_START 	= "com.norvaro.erp.filedownloader.filedownload.start";

    /** 파일 다운로드 성공 **/
    public static final String DOWNLOADER_DOWNLOAD_FILE_SUCCESS = "com.norvaro.erp.filedownloader.filedownload.success";

    /** 파일 다운로드 실패 **/
    public static final String DOWNLOADER_DOWNLOAD_FILE_FAIL 	= "com.norvaro.erp.filedownloader.filedownload.fail";

    /** 파일 다운로드 시작 **/
    public static final String DOWNLOAD_FILE_START 	= "com.norvaro.erp.messenger.filedownload.start";

    /** 파일 다운로드 성공 **/
    public static final String DOWNLOAD_FILE_SUCCESS 	= "com.norvaro.erp.messenger.filedownload.success";

    /** 파일 다운로드 실패 **/
    public static final String DOWNLOAD_FILE_FAIL 	= "com.norvaro.erp.messenger.filedownload.fail";

    /** 종료 **/
    public static final String ACTION_EXIT_PLUGIN_LOG_OUT = "com.norvaro.erp.barcode.log.out";

    /** TYPE 미스매치 OCR -> 시작 페이지 **/
    public static final String ACTION_EXIT_PLUGIN_CAPTURE_TO_HOME 		= "com.norvaro.erp.capture.to.home";

    /** 시작페이지로 이동  **/
    public static final String ACTION_EXIT_PLUGIN_CAPTURE_TO_ERP = "com.norvaro.erp.capture.to.erp";

    /** 바코드로 이동  **/
    public static final String ACTION_EXIT_PLUGIN_CAPTURE_TO_BARCODE = "com.norvaro.erp.capture.to.barcode";

    /** 메신져로 이동  **/
    public static final String ACTION_EXIT_PLUGIN_CAPTURE_TO_MESSENGER = "com.norvaro.erp.capture.to.messenger";

    /** 마이페이지 로 이동  **/
    public static final String ACTION_EXIT_PLUGIN_CAPTURE_TO_MYPAGE = "com.norvaro.erp.capture.to.mypage";

    /** 설정으로 이동  **/
    public static final String ACTION_EXIT_PLUGIN_CAPTURE_TO_SETTING = "com.norvaro.erp.capture.to.setting";

    /** More 캡쳐  **/
    public static final String ACTION_EXIT_PLUGIN_CAPTURE_TO_CAPTURE = "com.norvaro.erp.capture.to.capture";

    /** More OCR 캡쳐  **/
    public static final String ACTION_EXIT_PLUGIN_CAPTURE_TO_OCR = "com.norvaro.erp.capture.to.ocr";

    /** 이미지박스 리스트 이동  **/
    public static final String ACTION_EXIT_PLUGIN_CAPTURE_TO_IMAGE_TRAN_LIST = "com.norvaro.erp.capture.to.image.tran.list";

    /** 차량일지 이동  **/
    public static final String ACTION_EXIT_PLUGIN_CAPTURE_TO_CARDRIVING = "com.norvaro.erp.capture.to.cardriving";

    /** 차량일지 자세히 보기 이동  **/
    public static final String ACTION_EXIT_PLUGIN_CAPTURE_TO_CARDRIVING_DETAIL = "com.norvaro.erp.capture.to.cardriving.detail";

    /** 무엇이든 묻어주세요 매출  **/
    public static final String ACTION_EXIT_PLUGIN_CAPTURE_TO_SALES_TICKET = "com.norvaro.erp.capture.to.sales.ticket";

    /** 무엇이든 묻어주세요 구매  **/
    public static final String ACTION_EXIT_PLUGIN_CAPTURE_TO_PURCHASE_TICKET = "com.norvaro.erp.capture.to.purchase.ticket";

    /** 무엇이든 묻어주세요 수주  **/
    public static final String ACTION_EXIT_PLUGIN_CAPTURE_TO_ORDER_TICKET = "com.norvaro.erp.capture.to.order.ticket";

    /**
     * First of the exit IDs from the sales ticket screen. It repeats
     * ACTION_EXIT_PLUGIN_CAPTURE_TO_HOME with sales.ticket in place of capture, so the two are
     * distinct strings even though both end in to.home.
     */
    public static final String ACTION_EXIT_PLUGIN_SALES_TICKET_TO_HOME = "com.norvaro.erp.sales.ticket.to.home";

    /**
     * Sales-ticket counterpart of ACTION_EXIT_PLUGIN_CAPTURE_TO_ERP. It keeps the
     * source.to.destination form used throughout the exit group, here ending in to.erp.
     */
    public static final String ACTION_EXIT_PLUGIN_SALES_TICKET_TO_ERP = "com.norvaro.erp.sales.ticket.to.erp";

    /** 메신져로 이동  **/
    public static final String ACTION_EXIT_PLUGIN_SALES_TICKET_TO_MESSENGER = "com.norvaro.erp.sales.ticket.to.messenger";

    /** 마이페이지 이동  **/
    public static final String ACTION_EXIT_PLUGIN_SALES_TICKET_TO_MYPAGE = "com.norvaro.erp.sales.ticket.to.mypage";

    /** 설정으로 이동  **/
    public static final String ACTION_EXIT_PLUGIN_SALES_TICKET_TO_SETTING = "com.norvaro.erp.sales.ticket.to.setting";

    /** 무엇이든 묻어주세요 매출 > 캡쳐 이동**/
    public static final String ACTION_EXIT_PLUGIN_SALES_TICKET_TO_CAPTURE = "com.norvaro.erp.sales.ticket.to.sales.capture";

    /** 무엇이든 묻어주세요 매출 > 무엇이든 묻어주세요 매출 이동**/
    public static final String ACTION_EXIT_PLUGIN_SALES_TICKET_TO_SALES_TICKET = "com.norvaro.erp.sales.ticket.to.sales.ticket";

    /** 무엇이든 묻어주세요 매출 > 무엇이든 묻어주세요 구매 이동**/
    public static final String ACTION_EXIT_PLUGIN_SALES_TICKET_TO_PURCHASE_TICKET = "com.norvaro.erp.sales.ticket.to.purchase.ticket";

    /** 무엇이든 묻어주세요 매출 > 무엇이든 묻어주세요 수주 이동**/
    public static final String ACTION_EXIT_PLUGIN_SALES_TICKET_TO_ORDER_TICKET = "com.norvaro.erp.sales.ticket.to.order.ticket";

    /** 무엇이든 묻어주세요 매출 > 무엇이든 묻어주세요 출고요청 이동**/
    public static final String ACTION_EXIT_PLUGIN_SALES_TICKET_TO_RELEASE_ORDER_TICKET = "com.norvaro.erp.sales.ticket.to.release.order.ticket";

    /** 무엇이든 묻어주세요 매출 > 무엇이든 묻어주세요 출하지시 이동**/
    public static final String ACTION_EXIT_PLUGIN_SALES_TICKET_TO_SHIPPING_ORDER_TICKET = "com.norvaro.erp.sales.ticket.to.shipping.order.ticket";

    /** 컬럼 소팅된 리스트에서 뒤로가기 요청시 **/
    public static final String ACTION_EXIT_PLUGIN_OPEN_SALE_TICKET = "com.norvaro.erp.barcode.open.sale.ticket";

    /** 컬럼 소팅된 리스트에서 뒤로가기 요청시 */
    public static final String ACTION_EXIT_PLUGIN_OPEN_PURCHASE_TICKET = "com.norvaro.erp.barcode.open.purchase.ticket";

    /** 컬럼 소팅된 리스트에서 뒤로가기 요청시 */
    public static final String ACTION_EXIT_PLUGIN_OPEN_ORDER_TICKET = "com.norvaro.erp.barcode.open.order.ticket";

    /** 컬럼 소팅된 리스트에서 뒤로가기 요청시 */
    public static final String ACTION_EXIT_PLUGIN_OPEN_PURCHASE_ORDER_TICKET = "com.norvaro.erp.barcode.open.purchase.order.ticket";

    /** 컬럼 소팅된 리스트에서 뒤로가기 요청시 */
    public static final String ACTION_EXIT_PLUGIN_OPEN_RELEASE_ORDER_TICKET = "com.norvaro.erp.barcode.open.release.order.ticket";

    /** 컬럼 소팅된 리스트에서 뒤로가기 요청시 */
    public static final String ACTION_EXIT_PLUGIN_OPEN_SHIPPING_ORDER_TICKET = "com.norvaro.erp.barcode.open.shipping.order.ticket";

    /** 컬럼 소팅된 리스트에서 뒤로가기 요청시 */
    public static final String ACTION_EXIT_PLUGIN_OPEN_LOCATION_TRAN_TICKET = "com.norvaro.erp.barcode.open.location.tran.ticket";

    /** 컬럼 소팅된 리스트에서 뒤로가기 요청시 */
    public static final String ACTION_EXIT_PLUGIN_OPEN_INV_BAL_LIST = "com.norvaro.erp.barcode.open.inv.bal.list";

    /** 컬럼 소팅된 리스트에서 뒤로가기 요청시 */
    public static final String ACTION_EXIT_PLUGIN_OPEN_INV_BOOK1_LIST = "com.norvaro.erp.barcode.open.inv.book1.list";

    /** 컬럼 소팅된 리스트에서 뒤로가기 요청시 */
    public static final String ACTION_EXIT_PLUGIN_OPEN_INV_COUNT_TICKET = "com.norvaro.erp.barcode.open.inv.count.ticket";

    /** 컬럼 소팅된 리스트에서 뒤로가기 요청시 */
    public static final String ACTION_EXIT_PLUGIN_OPEN_GOODS_RECEIPT_TICKET = "com.norvaro.erp.barcode.open.goods.receipt.ticket";

    /** MORE에서 출하지시 처리시 종료  */
    public static final String ACTION_EXIT_PLUGIN_HOME_TO_SHIPPING_ORDER_LIST = "com.norvaro.erp.home.to.shipping.order";

    /** MORE 에서 재고 입출고 처리시 종료 */
    public static final String ACTION_EXIT_PLUGIN_HOME_TO_INV_BOOK1_LIST 		= "com.norvaro.erp.home.to.inv.book1";

    /** MORE 에서 재고 조정 처리시 종료 */
    public static final String ACTION_EXIT_PLUGIN_HOME_TO_INV_BAL_LIST 		= "com.norvaro.erp.home.to.inv.bal";

    /** LIST에서 뭐든지 묻어주세요 처리 후 이동시 종료  */
    public static final String ACTION_EXIT_PLUGIN_MULTI_BARCODE_READ = "com.norvaro.erp.barcode.multi.read";

    /** LIST에서 뭐든지 묻어주세요 처리 후 이동시 종료  */
    public static final String ACTION_EXIT_PLUGIN_SINGLE_BARCODE_READ = "com.norvaro.erp.barcode.single.read";

    /** 바코드 > 상품등록 */
    public static final String ACTION_EXIT_PLUGIN_REG_PRODUCT = "com.norvaro.erp.barcode.reg.prod";

    /** 바코드 > 음성검색 */
    public static final String ACTION_EXIT_PLUGIN_SEARCH_PRODUCT = "com.norvaro.erp.barcode.search.product";

    /** 음성검색 => 매출 직접 입력 */
    public static final String ACTION_EXIT_PLUGIN_SALE_CRUD_CREATE = "com.norvaro.erp.barcode.sale.crud.create";

    /** 음성검색 => 구매 직접 입력 */
    public static final String ACTION_EXIT_PLUGIN_PURCHASE_CRUD_CREATE = "com.norvaro.erp.barcode.purchase.crud.create";

    /** 음성검색 => 구매 상품 등록 */
    public static final String ACTION_EXIT_PLUGIN_PURCHASE_REG_PRODUCT = "com.norvaro.erp.barcode.purchase.reg.prod";

    /** 음성검색 => 구매 상품검색 */
    public static final String ACTION_EXIT_PLUGIN_PURCHASE_SEARCH_PRODUCT = "com.norvaro.erp.barcode.purchase.search.product";

    /** 음성검색 => 구매 여러개 바코드 */
    public static final String ACTION_EXIT_PLUGIN_PURCHASE_MULTI_BARCODE_READ = "com.norvaro.erp.barcode.purchase.multi.read";

    /** 음성검색 => 구매 한개의 바코드 */
    public static final String ACTION_EXIT_PLUGIN_PURCHASE_SINGLE_BARCODE_READ = "com.norvaro.erp.barcode.purchase.single.read";

    /** 음성검색 => 수주 직접 입력 */
    public static final String ACTION_EXIT_PLUGIN_ORDER_CRUD_CREATE = "com.norvaro.erp.barcode.order.crud.create";

    /** 음성검색 => 수주 상품 등록 */
    public static final String ACTION_EXIT_PLUGIN_ORDER_REG_PRODUCT = "com.norvaro.erp.barcode.order.reg.prod";

    /** 음성검색 => 수주 상품검색 */
    public static final String ACTION_EXIT_PLUGIN_ORDER_SEARCH_PRODUCT = "com.norvaro.erp.barcode.order.search.product";

    /** 음성검색 => 수주 여러개 바코드 */
    public static final String ACTION_EXIT_PLUGIN_ORDER_MULTI_BARCODE_READ = "com.norvaro.erp.barcode.order.multi.read";

    /** 음성검색 => 수주 한개의 바코드 */
    public static final String ACTION_EXIT_PLUGIN_ORDER_SINGLE_BARCODE_READ = "com.norvaro.erp.barcode.order.single.read";

    /** 음성검색 => 발주 직접 입력 */
    public static final String ACTION_EXIT_PLUGIN_PURCHASE_ORDER_CRUD_CREATE = "com.norvaro.erp.barcode.purchase.order.crud.create";

    /** 음성검색 => 발주 상품 등록 */
    public static final String ACTION_EXIT_PLUGIN_PURCHASE_ORDER_REG_PRODUCT = "com.norvaro.erp.barcode.purchase.order.reg.prod";

    /** 음성검색 => 발주 상품검색 */
    public static final String ACTION_EXIT_PLUGIN_PURCHASE_ORDER_SEARCH_PRODUCT = "com.norvaro.erp.barcode.purchase.order.search.product";

    /** 음성검색 => 발주 여러개 바코드 */
    public static final String ACTION_EXIT_PLUGIN_PURCHASE_ORDER_MULTI_BARCODE_READ = "com.norvaro.erp.barcode.purchase.order.multi.read";

    /** 음성검색 => 발주 한개의 바코드 */
    public static final String ACTION_EXIT_PLUGIN_PURCHASE_ORDER_SINGLE_BARCODE_READ = "com.norvaro.erp.barcode.purchase.order.single.read";

    /** 음성검색 => 출고 요청 직접 입력 */
    public static final String ACTION_EXIT_PLUGIN_RELEASE_ORDER_CRUD_CREATE = "com.norvaro.erp.barcode.release.order.crud.create";

    /** 음성검색 => 출고 지시 상품 등록 */
    public static final String ACTION_EXIT_PLUGIN_SHIPPING_ORDER_REG_PRODUCT = "com.norvaro.erp.barcode.shipping.order.reg.prod";

    /** 음성검색 => 출고 지시 여러개 바코드 */
    public static final String ACTION_EXIT_PLUGIN_SHIPPING_ORDER_MULTI_BARCODE_READ = "com.norvaro.erp.barcode.shipping.order.multi.read";

    /** 음성검색 => 출고 지시 한개의 바코드 */
    public static final String ACTION_EXIT_PLUGIN_SHIPPING_ORDER_SINGLE_BARCODE_READ = "com.norvaro.erp.barcode.shipping.order.single.read";

    /** 음성검색 => 출고 지시 직접 입력 */
    public static final String ACTION_EXIT_PLUGIN_SHIPPING_ORDER_CRUD_CREATE = "com.norvaro.erp.barcode.shipping.order.crud.create";

    /** 음성검색 => 출고 요청 여러개 바코드 */
    public static final String ACTION_EXIT_PLUGIN_RELEASE_ORDER_MULTI_BARCODE_READ = "com.norvaro.erp.barcode.release.order.multi.read";

    /** 음성검색 => 위치이동 직접 입력 */
    public static final String ACTION_EXIT_PLUGIN_LOCATION_TRAN_CRUD_CREATE = "com.norvaro.erp.barcode.location.tran.crud.create";

    /** 음성검색 => 위치이동 상품 등록 */
    public static final String ACTION_EXIT_PLUGIN_LOCATION_TRAN_REG_PRODUCT = "com.norvaro.erp.barcode.location.tran.reg.prod";

    /** 음성검색 => 위치이동 상품검색 */
    public static final String ACTION_EXIT_PLUGIN_LOCATION_TRAN_SEARCH_PRODUCT = "com.norvaro.erp.barcode.location.tran.search.product";

    /** 음성검색 => 위치이동 여러개 바코드 */
    public static final String ACTION_EXIT_PLUGIN_LOCATION_TRAN_MULTI_BARCODE_READ = "com.norvaro.erp.barcode.location.tran.multi.read";

    /** 음성검색 => 위치이동 한개의 바코드 */
    public static final String ACTION_EXIT_PLUGIN_LOCATION_TRAN_SINGLE_BARCODE_READ = "com.norvaro.erp.barcode.location.tran.single.read";

    /** 음성검색 => 재고실사 직접 입력 */
    public static final String ACTION_EXIT_PLUGIN_INV_COUNT_CRUD_CREATE = "com.norvaro.erp.barcode.inv.count.crud.create";

    /** 음성검색 => 재고실사 상품 등록 */
    public static final String ACTION_EXIT_PLUGIN_INV_COUNT_REG_PRODUCT = "com.norvaro.erp.barcode.inv.count.reg.prod";

    /** 음성검색 => 재고실사 상품검색 */
    public static final String ACTION_EXIT_PLUGIN_INV_COUNT_SEARCH_PRODUCT = "com.norvaro.erp.barcode.inv.count.search.product";

    /** 음성검색 => 재고실사 여러개 바코드 */
    public static final String ACTION_EXIT_PLUGIN_INV_COUNT_MULTI_BARCODE_READ = "com.norvaro.erp.barcode.inv.count.multi.read";

    /** 음성검색 => 재고실사 한개의 바코드 */
    public static final String ACTION_EXIT_PLUGIN_INV_COUNT_SINGLE_BARCODE_READ = "com.norvaro.erp.barcode.inv.count.single.read";

    /** 음성검색 => 입고 상품검색 */
    public static final String ACTION_EXIT_PLUGIN_GOODS_RECEIPT_SEARCH_PRODUCT = "com.norvaro.erp.barcode.goods.receipt.search.product";

    /** 음성검색 => 입고 상품 등록 */
    public static final String ACTION_EXIT_PLUGIN_GOODS_RECEIPT_REG_PRODUCT = "com.norvaro.erp.barcode.goods.receipt.reg.prod";

    /** 음성검색 => 입고 여러개 바코드 */
    public static final String ACTION_EXIT_PLUGIN_GOODS_RECEIPT_MULTI_BARCODE_READ = "com.norvaro.erp.barcode.goods.receipt.multi.read";

    /** 음성검색 => 입고 한개의 바코드 */
    public static final String ACTION_EXIT_PLUGIN_GOODS_RECEIPT_SINGLE_BARCODE_READ = "com.norvaro.erp.barcode.goods.receipt.single.read";

    /** 음성검색 => 입고 직접 입력 */
    public static final String ACTION_EXIT_PLUGIN_GOODS_RECEIPT_CRUD_CREATE = "com.norvaro.erp.barcode.goods.receipt.crud.create";

    /** 음성검색 => 재고 입출고 여러개 바코드 */
    public static final String ACTION_EXIT_PLUGIN_INV_BOOK1_MULTI_BARCODE_READ = "com.norvaro.erp.barcode.inv.book1.multi.read";

    /** 음성검색 => 재고입출고 상품검색 */
    public static final String ACTION_EXIT_PLUGIN_INV_BOOK1_SEARCH_PRODUCT = "com.norvaro.erp.barcode.inv.book1.search.product";

    /** 음성검색 => 재고 조정 여러개 바코드 */
    public static final String ACTION_EXIT_PLUGIN_INV_BAL_MULTI_BARCODE_READ = "com.norvaro.erp.barcode.inv.bal.multi.read";

    /** 음성검색 => 재고조정 상품검색 */
    public static final String ACTION_EXIT_PLUGIN_INV_BAL_SEARCH_PRODUCT = "com.norvaro.erp.barcode.inv.bal.search.product";

    //마이페이지
    /** 메모목록 요청 **/
    public static final String ACTION_BACKBROUND_REQUEST_OPEN_MEMO_LIST = "com.norvaro.erp.barcode.request.open.memo.list";

    /** 즐겨찾기 메뉴 **/
    public static final String ACTION_BACKBROUND_REQUEST_FAV_MENU_LIST = "com.norvaro.erp.barcode.request.fav.menu.list";

    /** 메신저 실행 요청 **/
    public static final String ACTION_BACKBROUND_REQUEST_OPEN_MESSENGER = "com.norvaro.erp.barcode.request.open.messenger";

    /** 메일 실행 요청 **/
    public static final String ACTION_BACKBROUND_REQUEST_OPEN_WEB_MAIL = "com.norvaro.erp.barcode.request.open.web.mail";

    //MORE
    /** 즐겨찾기 목록 요청 **/
    public static final String ACTION_EXIT_PLUGIN_OPEN_FAV_MENU = "com.norvaro.erp.barcode.request.open.fav.menu";

    /**
     * Request whose reply is ACTION_BACKBROUND_RESPONSE_SEARCH_BARCODE further down. The values
     * differ only in one word: barcode.request.inquire.prod.code against
     * barcode.response.inquire.prod.code.
     */
    public static final String ACTION_BACKBROUND_REQUEST_SEARCH_BARCODE = "com.norvaro.erp.barcode.request.inquire.prod.code";

    /**
     * Pairs with ACTION_BACKBROUND_RESPONSE_CLEAR_DATABASE. This group puts no flow name after
     * barcode, while the purchase group and the groups after it each add their own, for example
     * barcode.purchase.request.clear.database.
     */
    public static final String ACTION_BACKBROUND_REQUEST_CLEAR_DATABASE  = "com.norvaro.erp.barcode.request.clear.database";

    /**
     * Pairs with ACTION_BACKBROUND_RESPONSE_CHECK_SERIAL_NO. Release order and shipping order
     * define an undo pair in this place instead. The inventory adjust, inventory book and
     * inventory count groups define no serial check at all.
     */
    public static final String ACTION_BACKBROUND_REQUEST_CHECK_SERIAL_NO  = "com.norvaro.erp.barcode.request.check.serial.no";

    /** EXIT **/
    public static final String  ACTION_EXIT_PLUGIN_ANDROID = "com.norvaro.erp.barcode.android.exit";

    /** EXIT **/
    public static final String  ACTION_EXIT_PLUGIN_CAPTURE_ANDROID = "com.norvaro.erp.capture.android.exit";

    //매출
    public static final String ACTION_BACKBROUND_RESPONSE_SEARCH_BARCODE = "com.norvaro.erp.barcode.response.inquire.prod.code";

    /**
     * Reply to ACTION_BACKBROUND_REQUEST_CHECK_SERIAL_NO, listed under the sale heading. Its value
     * has no flow name after barcode, unlike the purchase group and the groups that follow it.
     */
    public static final String ACTION_BACKBROUND_RESPONSE_CHECK_SERIAL_NO ="com.norvaro.erp.barcode.response.check.serial.no";

    /**
     * Reply to ACTION_BACKBROUND_REQUEST_CLEAR_DATABASE. Swapping request for response is the only
     * difference between the values, so a typo in either word breaks the pairing and this class
     * reports no error.
     */
    public static final String ACTION_BACKBROUND_RESPONSE_CLEAR_DATABASE ="com.norvaro.erp.barcode.response.clear.database";

    /**
     * Reply to ACTION_BACKBROUND_REQUEST_FAV_MENU_LIST from the my-page group. It is defined among
     * the sale responses but follows the same request-to-response swap.
     */
    public static final String ACTION_BACKBROUND_RESPONSE_FAV_MENU_LIST = "com.norvaro.erp.barcode.response.fav.menu.list";

    //구매
    public static final String ACTION_BACKBROUND_PURCHASE_REQUEST_SEARCH_BARCODE = "com.norvaro.erp.barcode.purchase.request.inquire.prod.code";

    /**
     * Serial check request for the purchase group. Its value adds purchase after barcode, so it is
     * a separate string from the plain ACTION_BACKBROUND_REQUEST_CHECK_SERIAL_NO.
     */
    public static final String ACTION_BACKBROUND_PURCHASE_REQUEST_CHECK_SERIAL_NO ="com.norvaro.erp.barcode.purchase.request.check.serial.no";

    /**
     * Its reply is ACTION_BACKBROUND_PURCHASE_RESPONSE_CLEAR_DATABASE below, built by the same
     * request-to-response swap.
     */
    public static final String ACTION_BACKBROUND_PURCHASE_REQUEST_CLEAR_DATABASE ="com.norvaro.erp.barcode.purchase.request.clear.database";

    /**
     * Reply to ACTION_BACKBROUND_PURCHASE_REQUEST_SEARCH_BARCODE. Every search pair in the file
     * ends in inquire.prod.code; only the flow name and the request or response word vary.
     */
    public static final String ACTION_BACKBROUND_PURCHASE_RESPONSE_SEARCH_BARCODE = "com.norvaro.erp.barcode.purchase.response.inquire.prod.code";

    /**
     * Reply to the purchase serial check request above.
     */
    public static final String ACTION_BACKBROUND_PURCHASE_RESPONSE_CHECK_SERIAL_NO ="com.norvaro.erp.barcode.purchase.response.check.serial.no";

    /**
     * Reply to the purchase clear request. This group lists three requests and then three replies
     * in the same order, a layout repeated by the order, purchase order, release order, shipping
     * order, location and goods receipt groups.
     */
    public static final String ACTION_BACKBROUND_PURCHASE_RESPONSE_CLEAR_DATABASE ="com.norvaro.erp.barcode.purchase.response.clear.database";

    //화면전환시 COMMON으로 CALL

    public static final String ACTION_BACKBROUND_REQUEST_COMMON_UNDO ="com.norvaro.erp.barcode.request.common.undo";

    /**
     * Reply to ACTION_BACKBROUND_REQUEST_COMMON_UNDO. Like the sale IDs it has no flow name, while
     * release order and shipping order define their own undo pairs.
     */
    public static final String ACTION_BACKBROUND_RESPONSE_COMMON_UNDO = "com.norvaro.erp.barcode.response.common.undo";

    //수주
    public static final String ACTION_BACKBROUND_ORDER_REQUEST_SEARCH_BARCODE = "com.norvaro.erp.barcode.order.request.inquire.prod.code";

    /**
     * Serial check request for the order group. The text order.request appears both here and in
     * barcode.purchase.order.request.check.serial.no, so telling the order and purchase order
     * groups apart needs whole dot-separated words, not a substring.
     */
    public static final String ACTION_BACKBROUND_ORDER_REQUEST_CHECK_SERIAL_NO ="com.norvaro.erp.barcode.order.request.check.serial.no";

    /**
     * Its reply is ACTION_BACKBROUND_ORDER_RESPONSE_CLEAR_DATABASE in this same group.
     */
    public static final String ACTION_BACKBROUND_ORDER_REQUEST_CLEAR_DATABASE ="com.norvaro.erp.barcode.order.request.clear.database";

    /**
     * Reply to ACTION_BACKBROUND_ORDER_REQUEST_SEARCH_BARCODE.
     */
    public static final String ACTION_BACKBROUND_ORDER_RESPONSE_SEARCH_BARCODE = "com.norvaro.erp.barcode.order.response.inquire.prod.code";

    /**
     * Reply to ACTION_BACKBROUND_ORDER_REQUEST_CHECK_SERIAL_NO.
     */
    public static final String ACTION_BACKBROUND_ORDER_RESPONSE_CHECK_SERIAL_NO ="com.norvaro.erp.barcode.order.response.check.serial.no";

    /**
     * Reply to ACTION_BACKBROUND_ORDER_REQUEST_CLEAR_DATABASE, closing the six-constant order
     * group.
     */
    public static final String ACTION_BACKBROUND_ORDER_RESPONSE_CLEAR_DATABASE ="com.norvaro.erp.barcode.order.response.clear.database";

    //발주
    public static final String ACTION_BACKBROUND_PURCHASE_ORDER_REQUEST_SEARCH_BARCODE = "com.norvaro.erp.barcode.purchase.order.request.inquire.prod.code";

    /**
     * The two-word flow name is written purchase.order in these values. Split on dots, for example
     * barcode.purchase.order.request.check.serial.no, the flow takes two words where the order
     * group takes one.
     */
    public static final String ACTION_BACKBROUND_PURCHASE_ORDER_REQUEST_CHECK_SERIAL_NO ="com.norvaro.erp.barcode.purchase.order.request.check.serial.no";

    /**
     * Its reply is ACTION_BACKBROUND_PURCHASE_ORDER_RESPONSE_CLEAR_DATABASE below.
     */
    public static final String ACTION_BACKBROUND_PURCHASE_ORDER_REQUEST_CLEAR_DATABASE ="com.norvaro.erp.barcode.purchase.order.request.clear.database";

    /**
     * Reply to ACTION_BACKBROUND_PURCHASE_ORDER_REQUEST_SEARCH_BARCODE.
     */
    public static final String ACTION_BACKBROUND_PURCHASE_ORDER_RESPONSE_SEARCH_BARCODE = "com.norvaro.erp.barcode.purchase.order.response.inquire.prod.code";

    /**
     * Reply to the purchase order serial check request.
     */
    public static final String ACTION_BACKBROUND_PURCHASE_ORDER_RESPONSE_CHECK_SERIAL_NO ="com.norvaro.erp.barcode.purchase.order.response.check.serial.no";

    /**
     * Reply to the purchase order clear request.
     */
    public static final String ACTION_BACKBROUND_PURCHASE_ORDER_RESPONSE_CLEAR_DATABASE ="com.norvaro.erp.barcode.purchase.order.response.clear.database";

    //출고요청(출고 의뢰)
    public static final String ACTION_BACKBROUND_RELEASE_ORDER_REQUEST_SEARCH_BARCODE = "com.norvaro.erp.barcode.release.order.request.inquire.prod.code";

    /**
     * The release order group has an undo request where most other groups have a serial check. Its
     * reply is ACTION_BACKBROUND_RELEASE_ORDER_RESPONSE_UNDO.
     */
    public static final String ACTION_BACKBROUND_RELEASE_ORDER_REQUEST_UNDO = "com.norvaro.erp.barcode.release.order.request.undo";

    /**
     * Its reply is ACTION_BACKBROUND_RELEASE_ORDER_RESPONSE_CLEAR_DATABASE below.
     */
    public static final String ACTION_BACKBROUND_RELEASE_ORDER_REQUEST_CLEAR_DATABASE ="com.norvaro.erp.barcode.release.order.request.clear.database";

    /**
     * Reply to ACTION_BACKBROUND_RELEASE_ORDER_REQUEST_SEARCH_BARCODE. The flow name is written
     * release.order, matching RELEASE_ORDER_TYPE's releaseOrder in dotted form.
     */
    public static final String ACTION_BACKBROUND_RELEASE_ORDER_RESPONSE_SEARCH_BARCODE = "com.norvaro.erp.barcode.release.order.response.inquire.prod.code";

    /**
     * Reply to the release order undo request.
     */
    public static final String ACTION_BACKBROUND_RELEASE_ORDER_RESPONSE_UNDO = "com.norvaro.erp.barcode.release.order.response.undo";

    /**
     * Reply to the release order clear request.
     */
    public static final String ACTION_BACKBROUND_RELEASE_ORDER_RESPONSE_CLEAR_DATABASE ="com.norvaro.erp.barcode.release.order.response.clear.database";

    //출고지시(출하 지시)
    public static final String ACTION_BACKBROUND_SHIPPING_ORDER_REQUEST_SEARCH_BARCODE = "com.norvaro.erp.barcode.shipping.order.request.inquire.prod.code";

    /**
     * Undo request for the shipping order group, set out the same way as the release order group
     * above.
     */
    public static final String ACTION_BACKBROUND_SHIPPING_ORDER_REQUEST_UNDO = "com.norvaro.erp.barcode.shipping.order.request.undo";

    /**
     * Its reply is ACTION_BACKBROUND_SHIPPING_ORDER_RESPONSE_CLEAR_DATABASE below.
     */
    public static final String ACTION_BACKBROUND_SHIPPING_ORDER_REQUEST_CLEAR_DATABASE ="com.norvaro.erp.barcode.shipping.order.request.clear.database";

    /**
     * Reply to ACTION_BACKBROUND_SHIPPING_ORDER_REQUEST_SEARCH_BARCODE.
     */
    public static final String ACTION_BACKBROUND_SHIPPING_ORDER_RESPONSE_SEARCH_BARCODE = "com.norvaro.erp.barcode.shipping.order.response.inquire.prod.code";

    /**
     * Reply to the shipping order undo request.
     */
    public static final String ACTION_BACKBROUND_SHIPPING_ORDER_RESPONSE_UNDO = "com.norvaro.erp.barcode.shipping.order.response.undo";

    /**
     * Reply to the shipping order clear request.
     */
    public static final String ACTION_BACKBROUND_SHIPPING_ORDER_RESPONSE_CLEAR_DATABASE ="com.norvaro.erp.barcode.shipping.order.response.clear.database";

    //재고이동
    public static final String ACTION_BACKBROUND_LOCATION_TRAN_REQUEST_SEARCH_BARCODE = "com.norvaro.erp.barcode.location.tran.request.inquire.prod.code";

    /**
     * The location group's type name is LOCATION_TRAN_TYPE, with the camelCase value locationTran.
     * Its action IDs spell the same flow as the dotted words location.tran.
     */
    public static final String ACTION_BACKBROUND_LOCATION_TRAN_REQUEST_CHECK_SERIAL_NO ="com.norvaro.erp.barcode.location.tran.request.check.serial.no";

    /**
     * Its reply is ACTION_BACKBROUND_LOCATION_TRAN_RESPONSE_CLEAR_DATABASE below.
     */
    public static final String ACTION_BACKBROUND_LOCATION_TRAN_REQUEST_CLEAR_DATABASE ="com.norvaro.erp.barcode.location.tran.request.clear.database";

    /**
     * Reply to ACTION_BACKBROUND_LOCATION_TRAN_REQUEST_SEARCH_BARCODE.
     */
    public static final String ACTION_BACKBROUND_LOCATION_TRAN_RESPONSE_SEARCH_BARCODE = "com.norvaro.erp.barcode.location.tran.response.inquire.prod.code";

    /**
     * Reply to the location serial check request.
     */
    public static final String ACTION_BACKBROUND_LOCATION_TRAN_RESPONSE_CHECK_SERIAL_NO ="com.norvaro.erp.barcode.location.tran.response.check.serial.no";

    /**
     * Reply to the location clear request.
     */
    public static final String ACTION_BACKBROUND_LOCATION_TRAN_RESPONSE_CLEAR_DATABASE ="com.norvaro.erp.barcode.location.tran.response.clear.database";

    //재고조정
    public static final String ACTION_BACKBROUND_INV_BAL_REQUEST_SEARCH_BARCODE = "com.norvaro.erp.barcode.inv.bal.request.inquire.prod.code";

    /**
     * The inventory adjust group ends its clear ID in clear.bufferdata rather than clear.database.
     * Code that builds or matches clear IDs by the database ending would not cover this group.
     */
    public static final String ACTION_BACKBROUND_INV_BAL_REQUEST_CLEAR_BUFFERDATA ="com.norvaro.erp.barcode.inv.bal.request.clear.bufferdata";

    /**
     * Reply to ACTION_BACKBROUND_INV_BAL_REQUEST_SEARCH_BARCODE. This group has four constants:
     * two requests and their two replies.
     */
    public static final String ACTION_BACKBROUND_INV_BAL_RESPONSE_SEARCH_BARCODE = "com.norvaro.erp.barcode.inv.bal.response.inquire.prod.code";

    /**
     * Reply to the inventory adjust clear.bufferdata request.
     */
    public static final String ACTION_BACKBROUND_INV_BAL_RESPONSE_CLEAR_BUFFERDATA ="com.norvaro.erp.barcode.inv.bal.response.clear.bufferdata";

    //입출고현황
    public static final String ACTION_BACKBROUND_INV_BOOK1_REQUEST_SEARCH_BARCODE = "com.norvaro.erp.barcode.inv.book1.request.inquire.prod.code";

    /**
     * The inventory book group also clears with the bufferdata ending, like the inventory adjust
     * group above.
     */
    public static final String ACTION_BACKBROUND_INV_BOOK1_REQUEST_CLEAR_BUFFERDATA ="com.norvaro.erp.barcode.inv.book1.request.clear.bufferdata";

    /**
     * Reply to ACTION_BACKBROUND_INV_BOOK1_REQUEST_SEARCH_BARCODE. The flow name is written
     * inv.book1, where INV_BOOK1_TYPE's value is invBook1.
     */
    public static final String ACTION_BACKBROUND_INV_BOOK1_RESPONSE_SEARCH_BARCODE = "com.norvaro.erp.barcode.inv.book1.response.inquire.prod.code";

    /**
     * Reply to the inventory book clear.bufferdata request.
     */
    public static final String ACTION_BACKBROUND_INV_BOOK1_RESPONSE_CLEAR_BUFFERDATA ="com.norvaro.erp.barcode.inv.book1.response.clear.bufferdata";

    //재고실사
    public static final String ACTION_BACKBROUND_INV_COUNT_REQUEST_SEARCH_BARCODE = "com.norvaro.erp.barcode.inv.count.request.inquire.prod.code";

    /**
     * The inventory count group goes back to the clear.database ending, unlike the adjust and book
     * groups just above.
     */
    public static final String ACTION_BACKBROUND_INV_COUNT_REQUEST_CLEAR_DATABASE = "com.norvaro.erp.barcode.inv.count.request.clear.database";

    /**
     * Reply to ACTION_BACKBROUND_INV_COUNT_REQUEST_SEARCH_BARCODE.
     */
    public static final String ACTION_BACKBROUND_INV_COUNT_RESPONSE_SEARCH_BARCODE = "com.norvaro.erp.barcode.inv.count.response.inquire.prod.code";

    /**
     * Reply to the inventory count clear request.
     */
    public static final String ACTION_BACKBROUND_INV_COUNT_RESPONSE_CLEAR_DATABASE = "com.norvaro.erp.barcode.inv.count.response.clear.database";

    //입고
    public static final String ACTION_BACKBROUND_GOODS_RECEIPT_REQUEST_SEARCH_BARCODE = "com.norvaro.erp.barcode.goods.receipt.request.inquire.prod.code";

    /**
     * Serial check request for the goods receipt group, which uses the same three-request layout
     * as the purchase group.
     */
    public static final String ACTION_BACKBROUND_GOODS_RECEIPT_REQUEST_CHECK_SERIAL_NO ="com.norvaro.erp.barcode.goods.receipt.request.check.serial.no";

    /**
     * Its reply is ACTION_BACKBROUND_GOODS_RECEIPT_RESPONSE_CLEAR_DATABASE below.
     */
    public static final String ACTION_BACKBROUND_GOODS_RECEIPT_REQUEST_CLEAR_DATABASE ="com.norvaro.erp.barcode.goods.receipt.request.clear.database";

    /**
     * Reply to ACTION_BACKBROUND_GOODS_RECEIPT_REQUEST_SEARCH_BARCODE.
     */
    public static final String ACTION_BACKBROUND_GOODS_RECEIPT_RESPONSE_SEARCH_BARCODE = "com.norvaro.erp.barcode.goods.receipt.response.inquire.prod.code";

    /**
     * Reply to the goods receipt serial check request.
     */
    public static final String ACTION_BACKBROUND_GOODS_RECEIPT_RESPONSE_CHECK_SERIAL_NO ="com.norvaro.erp.barcode.goods.receipt.response.check.serial.no";

    /**
     * Reply to the goods receipt clear request, closing the barcode-based groups.
     */
    public static final String ACTION_BACKBROUND_GOODS_RECEIPT_RESPONSE_CLEAR_DATABASE ="com.norvaro.erp.barcode.goods.receipt.response.clear.database";

    //CAPTURE
    public static final String ACTION_BACKBROUND_REQUEST_SEND_IMAGE_PRIVATE = "com.norvaro.erp.capture.request.send.image.private";

    /**
     * Capture IDs have capture where the groups above have barcode after com.norvaro.erp. This
     * share request pairs with ACTION_BACKBROUND_RESPONSE_SEND_IMAGE_SHARE.
     */
    public static final String ACTION_BACKBROUND_REQUEST_SEND_IMAGE_SHARE = "com.norvaro.erp.capture.request.send.image.share";

    /**
     * Pairs with ACTION_BACKBROUND_RESPONSE_CHECK_SEND_AUTH.
     */
    public static final String ACTION_BACKBROUND_REQUEST_CHECK_SEND_AUTH = "com.norvaro.erp.capture.request.check.send.auth";

    /**
     * Both this value and ACTION_BACKBROUND_REQUEST_CHECK_SEND_AUTH start with
     * capture.request.check.send, so a prefix match on that text catches both requests.
     */
    public static final String ACTION_BACKBROUND_REQUEST_CHECK_SEND_IMAGE_TRAN_AUTH = "com.norvaro.erp.capture.request.check.send.image.tran.auth";

    /**
     * Reply to ACTION_BACKBROUND_REQUEST_SEND_IMAGE_PRIVATE.
     */
    public static final String ACTION_BACKBROUND_RESPONSE_SEND_IMAGE_PRIVATE = "com.norvaro.erp.capture.response.send.image.private";

    /**
     * Reply to ACTION_BACKBROUND_REQUEST_SEND_IMAGE_SHARE.
     */
    public static final String ACTION_BACKBROUND_RESPONSE_SEND_IMAGE_SHARE = "com.norvaro.erp.capture.response.send.image.share";

    /**
     * Reply to ACTION_BACKBROUND_REQUEST_CHECK_SEND_AUTH.
     */
    public static final String ACTION_BACKBROUND_RESPONSE_CHECK_SEND_AUTH = "com.norvaro.erp.capture.response.check.send.auth";

    /**
     * Reply to ACTION_BACKBROUND_REQUEST_CHECK_SEND_IMAGE_TRAN_AUTH. It shares the prefix overlap
     * noted for its request.
     */
    public static final String ACTION_BACKBROUND_RESPONSE_CHECK_SEND_IMAGE_TRAN_AUTH = "com.norvaro.erp.capture.response.check.send.image.tran.auth";

    /**
     * OCR image request. Its reply follows immediately, rather than being grouped with the other
     * capture replies.
     */
    public static final String ACTION_BACKBROUND_REQUEST_SEND_OCR_IMAGE = "com.norvaro.erp.capture.request.send.ocr.image";

    /**
     * Reply to ACTION_BACKBROUND_REQUEST_SEND_OCR_IMAGE.
     */
    public static final String ACTION_BACKBROUND_RESPONSE_SEND_OCR_IMAGE = "com.norvaro.erp.capture.response.send.ocr.image";

    /**
     * Has a single word after com.norvaro.erp, like ACTION_BACKBROUND_MESSAGE and
     * ACTION_BACKBROUND_PUSH, with no feature or flow word.
     */
    public static final String ACTION_BACKBROUND_MAIL ="com.norvaro.erp.mail";

    /**
     * One-word ID, a separate string from ACTION_BACKBROUND_MAIL above.
     */
    public static final String ACTION_BACKBROUND_MESSAGE ="com.norvaro.erp.message";

    /**
     * Each key and value from here down to the do-not-disturb end time extends
     * com.norvaro.erp.push. The mail and messenger push settings after them start with mail or
     * messenger instead.
     */
    public static final String ACTION_BACKBROUND_PUSH = "com.norvaro.erp.push";

    /**
     * A separate string from ACTION_UPDATE_FCM_DEVICE_TOKEN further down, whose value sits under
     * action.update rather than push.
     */
    public static final String ACTION_BACKBROUND_PUSH_DEVICE_TOKEN = "com.norvaro.erp.push.device.token";

    /**
     * Key for ACTION_VALUE_PUSH_USE_ON and ACTION_VALUE_PUSH_USE_OFF. Each of those values is this
     * key plus .on or .off, so a startsWith check on the key also matches both values.
     */
    public static final String ACTION_BACKBROUND_PUSH_USE = "com.norvaro.erp.push.use";

    /**
     * This key plus .on.
     */
    public static final String ACTION_VALUE_PUSH_USE_ON = "com.norvaro.erp.push.use.on";

    /**
     * This key plus .off.
     */
    public static final String ACTION_VALUE_PUSH_USE_OFF = "com.norvaro.erp.push.use.off";

    /**
     * The five notification ints are 0, 1, 2, 3 and 4, with no gaps or repeats. As int constants
     * they can serve as switch case labels, and a new entry must avoid those five numbers to stay
     * distinct.
     */
    public static final int ACTION_VALUE_PUSH_SOUND_VIB_NOTI = 0;

    /**
     * Value 1 of the five notification ints.
     */
    public static final int ACTION_VALUE_PUSH_SOUND_NOTI = 1;

    /**
     * Value 2 of the five notification ints.
     */
    public static final int ACTION_VALUE_PUSH_VIB_NOTI = 2;

    /**
     * Value 3 of the five notification ints.
     */
    public static final int ACTION_VALUE_PUSH_NOTI = 3;

    /**
     * Value 4, the highest of the five. A sixth entry placed after it would take 5 to keep the run
     * unbroken.
     */
    public static final int ACTION_VALUE_PUSH_NONE = 4;

    /**
     * Follows the five int values that share its NOTI wording. The push keys around it have string
     * values, each built by extending its key.
     */
    public static final String ACTION_BACKBROUND_PUSH_NOTI_TYPE = "com.norvaro.erp.push.noti.type";

    /**
     * Yes value for ACTION_BACKBROUND_PUSH_CALL_NOTIFICATION. These add a value word before yes or
     * no, as in push.call.notification.value.yes, unlike the plain .on and .off of the push use
     * setting.
     */
    public static final String ACTION_VALUE_PUSH_CALL_NOTIFICATION_YES = "com.norvaro.erp.push.call.notification.value.yes";

    /**
     * No value matching the yes value above.
     */
    public static final String ACTION_VALUE_PUSH_CALL_NOTIFICATION_NO = "com.norvaro.erp.push.call.notification.value.no";

    /**
     * The yes and no values for this key are defined before it, the reverse of
     * ACTION_BACKBROUND_PUSH_USE, whose values follow their key.
     */
    public static final String ACTION_BACKBROUND_PUSH_CALL_NOTIFICATION = "com.norvaro.erp.push.call.notification";

    /**
     * Yes value for the messenger call notification key. It has the same .value.yes form as the
     * general call notification.
     */
    public static final String ACTION_VALUE_PUSH_CALL_NOTIFICATION_MESSENGER_YES = "com.norvaro.erp.push.call.notification.messenger.value.yes";

    /**
     * Shares the messenger value words with the yes and no entries but ends in room.id, so it is
     * not one of the two flag values.
     */
    public static final String ACTION_VALUE_PUSH_CALL_NOTIFICATION_MESSENGER_ROOM_ID = "com.norvaro.erp.push.call.notification.messenger.value.room.id";

    /**
     * No value for the messenger call notification key.
     */
    public static final String ACTION_VALUE_PUSH_CALL_NOTIFICATION_MESSENGER_NO = "com.norvaro.erp.push.call.notification.messenger.value.no";

    /**
     * Key for the messenger yes and no values above, again defined after its values.
     */
    public static final String ACTION_BACKBROUND_PUSH_CALL_NOTIFICATION_MESSENGER = "com.norvaro.erp.push.call.notification.messenger";

    /**
     * Yes value for the mail call notification key.
     */
    public static final String ACTION_VALUE_PUSH_CALL_NOTIFICATION_MAIL_YES = "com.norvaro.erp.push.call.notification.mail.value.yes";

    /**
     * No value for the mail call notification key.
     */
    public static final String ACTION_VALUE_PUSH_CALL_NOTIFICATION_MAIL_NO = "com.norvaro.erp.push.call.notification.mail.value.no";

    /**
     * Key for the mail yes and no values above.
     */
    public static final String ACTION_BACKBROUND_PUSH_CALL_NOTIFICATION_MAIL = "com.norvaro.erp.push.call.notification.mail";

    /**
     * On value for the do-not-disturb key below, written as .on after not.disturb.mode.
     */
    public static final String ACTION_VALUE_PUSH_NOT_DISTURB_MODE_ON = "com.norvaro.erp.push.not.disturb.mode.on";

    /**
     * Off value for the do-not-disturb key.
     */
    public static final String ACTION_VALUE_PUSH_NOT_DISTURB_MODE_OFF = "com.norvaro.erp.push.not.disturb.mode.off";

    /**
     * Key for the two do-not-disturb values above.
     */
    public static final String ACTION_BACKBROUND_PUSH_NOT_DISTURB_MODE = "com.norvaro.erp.push.not.disturb.mode";

    /**
     * The start and end keys share push.not.disturb.time and differ only in their last word.
     */
    public static final String ACTION_BACKBROUND_PUSH_NOT_DISTURB_TIME_START = "com.norvaro.erp.push.not.disturb.time.start";

    /**
     * End counterpart of the start key above.
     */
    public static final String ACTION_BACKBROUND_PUSH_NOT_DISTURB_TIME_END = "com.norvaro.erp.push.not.disturb.time.end";

    /**
     * Mail push has three values: on, not.sync and off. The general push use setting has two. Each
     * mail value extends com.norvaro.erp.mail.push.use.
     */
    public static final String ACTION_VALUE_MAIL_PUSH_USE_ON = "com.norvaro.erp.mail.push.use.on";

    /**
     * The middle value of the three mail push states.
     */
    public static final String ACTION_VALUE_MAIL_PUSH_USE_NOT_SYNC = "com.norvaro.erp.mail.push.use.not.sync";

    /**
     * Off value of the three mail push states.
     */
    public static final String ACTION_VALUE_MAIL_PUSH_USE_OFF = "com.norvaro.erp.mail.push.use.off";

    /**
     * Key for the three mail push values above. Each of those values starts with this key's
     * string.
     */
    public static final String ACTION_BACKBROUND_MAIL_PUSH_USE = "com.norvaro.erp.mail.push.use";

    /**
     * Messenger push mirrors mail push, with three values under
     * com.norvaro.erp.messenger.push.use.
     */
    public static final String ACTION_VALUE_MESSENGER_PUSH_USE_ON = "com.norvaro.erp.messenger.push.use.on";

    /**
     * The middle value of the three messenger push states.
     */
    public static final String ACTION_VALUE_MESSENGER_PUSH_USE_NOT_SYNC = "com.norvaro.erp.messenger.push.use.not.sync";

    /**
     * Off value of the three messenger push states.
     */
    public static final String ACTION_VALUE_MESSENGER_PUSH_USE_OFF = "com.norvaro.erp.messenger.push.use.off";

    /**
     * Key for the three messenger push values above. Each of those values starts with this key's
     * string.
     */
    public static final String ACTION_BACKBROUND_MESSENGER_PUSH_USE = "com.norvaro.erp.messenger.push.use";

    //Key
    public static final String SEARCH_TEXT_JSON ="search_text_json";

    /**
     * A capitalized key with no dots. Its value is the same text as its field name, unlike the
     * dotted action IDs.
     */
    public static final String ACTION_TYPE = "ACTION_TYPE";

    /**
     * Sits under badge, outside both the push and messenger prefixes used above.
     */
    public static final String ACTION_UPDATE_BADGE_UNREAD_COUNT = "com.norvaro.erp.badge.unreadcount.update";

    /**
     * A separate string from ACTION_BACKBROUND_PUSH_DEVICE_TOKEN. It sits under action.update, and
     * IS_UPDATE_FCM_DEVICE_TOKEN near the top is a third, different string.
     */
    public static final String ACTION_UPDATE_FCM_DEVICE_TOKEN = "com.norvaro.erp.action.update.fcm.device.token";

    /**
     * Starts with com.norvaro.erp.messenger, like the messenger file download IDs near the top.
     */
    public static final String ACTION_MESSENGER_KEYBOARD_UP_TYPE = "com.norvaro.erp.messenger.keyboard.up.type";

    /**EXIT PLUGIN TO KWS ACTION ID**/
    public static final String ACTION_EXIT_PLUGIN_TO_MEMO = "com.norvaro.erp.exit.plugin.to.memo";

    /**EXIT PLUGIN TO KWS ACTION ID**/
    public static final String ACTION_EXIT_PLUGIN_TO_WEB_MAIL = "com.norvaro.exit.plugin.to.web.mail";

    /** NOTI 수신 요청 시간 **/
    public static final String NOTIFICATION_INCOMMING_TIME = "com.norvaro.erp.push.incomming.time";

    /** 줌 설정 TYPE KEY **/
    public static final String ACTION_SETTING_ZOOM_TYPE = "com.norvaro.erp.zoom.type";

    /**
     * The five zoom labels run from 150% down to 50% in steps of 25. Each pairs with the
     * ACTION_SETTING_ZOOM_REAL_VALUE_ int that has the same suffix.
     */
    public static final String ACTION_SETTING_ZOOM_TYPE_VALUE_150 = "150%";

    /**
     * Label for the 125 level.
     */
    public static final String ACTION_SETTING_ZOOM_TYPE_VALUE_125 = "125%";

    /**
     * Label for the 100 level.
     */
    public static final String ACTION_SETTING_ZOOM_TYPE_VALUE_100 = "100%";

    /**
     * Label for the 75 level.
     */
    public static final String ACTION_SETTING_ZOOM_TYPE_VALUE_75 = "75%";

    /**
     * Label for the 50 level, the lowest of the five.
     */
    public static final String ACTION_SETTING_ZOOM_TYPE_VALUE_50 = "50%";

    /** 줌 설정 REAL 값 KEY **/
    public static final int ACTION_SETTING_ZOOM_REAL_VALUE_150 = 350;

    /**
     * Each real value is twice its label number plus 50. For 125 that gives 2×125+50 = 300, so
     * each 25-point step in the labels moves the int by 50.
     */
    public static final int ACTION_SETTING_ZOOM_REAL_VALUE_125 = 300;

    /**
     * By the same rule, 2×100+50 = 250. The ints are not the label numbers, so reading the label
     * without its percent sign gives a different value.
     */
    public static final int ACTION_SETTING_ZOOM_REAL_VALUE_100 = 250;

    /**
     * 2×75+50 = 200, one step of 50 below the 100 entry.
     */
    public static final int ACTION_SETTING_ZOOM_REAL_VALUE_75 = 200;

    /**
     * 2×50+50 = 150. A new 175% level would keep the pattern at 2×175+50 = 400.
     */
    public static final int ACTION_SETTING_ZOOM_REAL_VALUE_50 = 150;

    /**
     * Lowercase flag text, distinct from the dotted yes and no values of the push call
     * notification settings. String.equals is case-sensitive, so YES would not equal this.
     */
    public static final String VALUE_YES = "yes";
    /**
     * The no counterpart of VALUE_YES, also lowercase.
     */
    public static final String VALUE_NO = "no";
}
