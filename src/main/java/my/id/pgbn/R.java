package my.id.pgbn;

public final class R {
    private R() {
    }

    public static final class color {
        public static int black = 2131034145;
        public static int purple_200 = 2131035069;
        public static int purple_500 = 2131035070;
        public static int purple_700 = 2131035071;
        public static int teal_200 = 2131035084;
        public static int teal_700 = 2131035085;
        public static int white = 2131035088;

        private color() {
        }
    }

    public static final class drawable {
        public static int bg_badge_notifikasi = 2131165306;
        public static int bg_icon_agenda = 2131165307;
        public static int bg_icon_arisan = 2131165308;
        public static int bg_icon_circle = 2131165309;
        public static int bg_icon_keuangan = 2131165310;
        public static int bg_icon_notulensi = 2131165311;
        public static int bg_icon_pemenang = 2131165312;
        public static int bg_icon_tagihan = 2131165313;
        public static int bg_jenis_transaksi = 2131165314;
        public static int bg_status_iuran = 2131165315;
        public static int ic_arrow_back = 2131165350;
        public static int ic_launcher_background = 2131165363;
        public static int ic_launcher_foreground = 2131165364;
        public static int ic_notification = 2131165373;
        public static int logo_apk = 2131165375;
        public static int logo_gbn = 2131165376;

        private drawable() {
        }
    }

    public static final class id {
        public static int btnAdmin = 2131230827;
        public static int btnAgenda = 2131230828;
        public static int btnAnggota = 2131230829;
        public static int btnArisan = 2131230830;
        public static int btnBack = 2131230831;
        public static int btnBatal = 2131230832;
        public static int btnDelete = 2131230833;
        public static int btnDetail = 2131230834;
        public static int btnEdit = 2131230835;
        public static int btnHapus = 2131230836;
        public static int btnKembali = 2131230837;
        public static int btnKeuangan = 2131230838;
        public static int btnLogin = 2131230839;
        public static int btnLogout = 2131230840;
        public static int btnNotifikasi = 2131230841;
        public static int btnPemenang = 2131230842;
        public static int btnPilihBukti = 2131230843;
        public static int btnPilihGambar = 2131230844;
        public static int btnRoller = 2131230845;
        public static int btnSimpan = 2131230846;
        public static int btnStatus = 2131230847;
        public static int btnTambahAgenda = 2131230848;
        public static int btnTambahBank = 2131230849;
        public static int btnTambahKas = 2131230850;
        public static int btnUndian = 2131230851;
        public static int cardAgenda = 2131230856;
        public static int cardAnggota = 2131230857;
        public static int cardArisan = 2131230858;
        public static int cardDetail = 2131230859;
        public static int cardHeader = 2131230860;
        public static int cardKeuangan = 2131230861;
        public static int cardNotulensi = 2131230862;
        public static int cardPemenang = 2131230863;
        public static int cardPemenangTerakhir = 2131230864;
        public static int cardRingkasanPembayaran = 2131230865;
        public static int cardTagihan = 2131230866;
        public static int cardTransaksi = 2131230867;
        public static int etAgenda = 2131230949;
        public static int etAlasan = 2131230950;
        public static int etDeskripsi = 2131230951;
        public static int etJumlah = 2131230952;
        public static int etPassword = 2131230953;
        public static int etStatus = 2131230954;
        public static int etTanggal = 2131230955;
        public static int etToken = 2131230956;
        public static int etUraian = 2131230957;
        public static int etUsername = 2131230958;
        public static int formContainer = 2131230976;
        public static int imgBukti = 2131231005;
        public static int imgDokumentasi = 2131231006;
        public static int imgLogo = 2131231007;
        public static int imgLogoGBN = 2131231008;
        public static int layoutAksi = 2131231022;
        public static int layoutJumlah = 2131231023;
        public static int layoutStatus = 2131231024;
        public static int layoutUraian = 2131231025;
        public static int loginContainer = 2131231035;
        public static int menuContainer = 2131231063;
        public static int menuScroll = 2131231064;
        public static int notificationContainer = 2131231120;
        public static int passwordLayout = 2131231155;
        public static int progressBar = 2131231165;
        public static int recyclerArisan = 2131231172;
        public static int recyclerNotifikasi = 2131231173;
        public static int rollerView = 2131231181;
        public static int rvAgenda = 2131231184;
        public static int rvAnggota = 2131231185;
        public static int rvBank = 2131231186;
        public static int rvKas = 2131231187;
        public static int rvPembayaran = 2131231188;
        public static int rvPemenang = 2131231189;
        public static int rvTransaksi = 2131231190;
        public static int scrollDashboard = 2131231197;
        public static int spJenis = 2131231230;
        public static int spKategori = 2131231231;
        public static int spTipeTransaksi = 2131231232;
        public static int tokenLayout = 2131231294;
        public static int tvAgenda = 2131231310;
        public static int tvAgendaTerbaru = 2131231311;
        public static int tvAlasan = 2131231312;
        public static int tvBadgeNotifikasi = 2131231313;
        public static int tvBankPemasukan = 2131231314;
        public static int tvBankPengeluaran = 2131231315;
        public static int tvBankSaldo = 2131231316;
        public static int tvBelumBayar = 2131231317;
        public static int tvBroadcastJudul = 2131231318;
        public static int tvBroadcastPesan = 2131231319;
        public static int tvBroadcastTanggal = 2131231320;
        public static int tvCatatan = 2131231321;
        public static int tvDeskripsi = 2131231322;
        public static int tvDetailPemenang = 2131231323;
        public static int tvEmpty = 2131231324;
        public static int tvIdAnggota = 2131231325;
        public static int tvInfoIuran = 2131231326;
        public static int tvIuran = 2131231327;
        public static int tvJenis = 2131231328;
        public static int tvJudul = 2131231329;
        public static int tvJudulForm = 2131231330;
        public static int tvJudulPembayaran = 2131231331;
        public static int tvJudulPemenang = 2131231332;
        public static int tvJumlah = 2131231333;
        public static int tvJumlahAgenda = 2131231334;
        public static int tvJumlahAnggota = 2131231335;
        public static int tvJumlahNotulensi = 2131231336;
        public static int tvJumlahPemenang = 2131231337;
        public static int tvJumlahTagihan = 2131231338;
        public static int tvKasPemasukan = 2131231339;
        public static int tvKasPengeluaran = 2131231340;
        public static int tvKasSaldo = 2131231341;
        public static int tvKemenangan = 2131231342;
        public static int tvKeuangan = 2131231343;
        public static int tvLabelBukti = 2131231344;
        public static int tvNama = 2131231345;
        public static int tvNamaAgenda = 2131231346;
        public static int tvNamaBukti = 2131231347;
        public static int tvNamaKas = 2131231348;
        public static int tvNamaPemenang = 2131231349;
        public static int tvNoTelp = 2131231350;
        public static int tvNominalIuran = 2131231351;
        public static int tvNomor = 2131231352;
        public static int tvNotulensiTerbaru = 2131231353;
        public static int tvPemenang = 2131231354;
        public static int tvPemenangTerakhir = 2131231355;
        public static int tvPeriode = 2131231356;
        public static int tvPeriodePemenang = 2131231357;
        public static int tvPeserta = 2131231358;
        public static int tvRingkasanKeuangan = 2131231359;
        public static int tvRole = 2131231360;
        public static int tvStatus = 2131231361;
        public static int tvStatusArisan = 2131231362;
        public static int tvStatusIuran = 2131231363;
        public static int tvSubjudul = 2131231364;
        public static int tvSubtitle = 2131231365;
        public static int tvSudahBayar = 2131231366;
        public static int tvTahun = 2131231367;
        public static int tvTahunKeuangan = 2131231368;
        public static int tvTanggal = 2131231369;
        public static int tvTanggalBayar = 2131231370;
        public static int tvTelepon = 2131231371;
        public static int tvTempat = 2131231372;
        public static int tvTipeTransaksi = 2131231373;
        public static int tvTitle = 2131231374;
        public static int tvTotalAnggota = 2131231375;
        public static int tvTotalPembayaran = 2131231376;
        public static int tvTotalTagihan = 2131231377;
        public static int tvUraian = 2131231378;
        public static int usernameLayout = 2131231384;
        public static int viewAccent = 2131231387;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_agenda_admin = 2131427356;
        public static int activity_agenda_form_admin = 2131427357;
        public static int activity_anggota_admin = 2131427358;
        public static int activity_arisan_admin = 2131427359;
        public static int activity_dashboard_admin = 2131427360;
        public static int activity_dashboard_anggota = 2131427361;
        public static int activity_detail_agenda = 2131427362;
        public static int activity_detail_arisan = 2131427363;
        public static int activity_detail_kas = 2131427364;
        public static int activity_detail_keuangan = 2131427365;
        public static int activity_detail_notulensi = 2131427366;
        public static int activity_detail_pemenang = 2131427367;
        public static int activity_detail_tagihan = 2131427368;
        public static int activity_keuangan_admin = 2131427369;
        public static int activity_login = 2131427370;
        public static int activity_main = 2131427371;
        public static int activity_notifikasi = 2131427372;
        public static int activity_tambah_agenda_admin = 2131427373;
        public static int activity_tambah_kas = 2131427374;
        public static int activity_undian_admin = 2131427375;
        public static int item_agenda_admin = 2131427394;
        public static int item_agenda_detail = 2131427395;
        public static int item_anggota = 2131427396;
        public static int item_arisan = 2131427397;
        public static int item_broadcast = 2131427398;
        public static int item_detail_kas = 2131427399;
        public static int item_pemenang = 2131427400;
        public static int item_transaksi_keuangan = 2131427401;
        public static int item_undian = 2131427402;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int roller_house = 2131689473;
        public static int roller_house1 = 2131689474;

        private raw() {
        }
    }

    public static final class string {
        public static int app_name = 2131755036;
        public static int gcm_defaultSenderId = 2131755084;
        public static int google_api_key = 2131755085;
        public static int google_app_id = 2131755086;
        public static int google_crash_reporting_api_key = 2131755087;
        public static int google_storage_bucket = 2131755088;
        public static int project_id = 2131755217;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_GBN = 2131821229;
        public static int Theme_PGBN_NoActionBar = 2131821393;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;
        public static int file_paths = 2131951618;

        private xml() {
        }
    }
}
