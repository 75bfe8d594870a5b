-- LibMax: the tables and columns that Libmax_export reads.
-- Load as libmax_user into database LibMax (prepare-db.sh does it).

CREATE TABLE env (ver_kaku varchar(20));

CREATE TABLE book (bookid integer, jpimage bytea, upd_timestamp timestamp);
CREATE TABLE book_contents (bookid integer, contents text, contents_t text, genreid text, contents_a text, upd_timestamp timestamp);
CREATE TABLE book_contents_d (bookid integer, id integer, title text, auth text, page text, title_yomi text, auth_yomi text, upd_timestamp timestamp);
CREATE TABLE book_find (bookid integer, upd_timestamp timestamp);
CREATE TABLE book_review (bookid integer, upd_timestamp timestamp);
CREATE TABLE book_prize (bookid integer, id integer, upd_timestamp timestamp);
CREATE TABLE book_option (bookid integer, id integer, upd_timestamp timestamp);
CREATE TABLE book_subject_st (bookid integer, id integer, upd_timestamp timestamp);
CREATE TABLE book_document (bookid integer, id integer, upd_timestamp timestamp);
CREATE TABLE book_assignment (bookid integer, id integer, upd_timestamp timestamp);
CREATE TABLE book_media (bookid integer, id integer, upd_timestamp timestamp);
CREATE TABLE book_writing (bookid integer, id integer, upd_timestamp timestamp);
CREATE TABLE book_keyword (bookid integer, id integer, upd_timestamp timestamp);
CREATE TABLE book_title_area (bookid integer, id integer, upd_timestamp timestamp);
CREATE TABLE book_publisher_area (bookid integer, id integer, upd_timestamp timestamp);
CREATE TABLE book_local (scno integer, accn text, nac_flg integer, upd_timestamp timestamp);
CREATE TABLE book_option_local (accn text, id integer, upd_timestamp timestamp);
CREATE TABLE book_theme_ct (scno integer, theme_id integer, sort_no integer, theme_name text, validate integer, theme_content text,
	editdate timestamp, writer text, open_flg integer, inputdate timestamp, theme_kind integer, upd_timestamp timestamp);
CREATE TABLE book_theme_dt (scno integer, theme_id integer, id integer, upd_timestamp timestamp);
CREATE TABLE calen (scno integer);
CREATE TABLE magazine (magazine_id integer, upd_timestamp timestamp);
CREATE TABLE m_assignment (as_id integer, upd_timestamp timestamp);
CREATE TABLE m_user (userid text, user_kind integer, validate integer, email text, email2 text, email3 text,
	elibrary_group_id integer, elibrary_date_st date, elibrary_date_ed date, upd_timestamp timestamp);
CREATE TABLE kind_expression (kindid integer, upd_timestamp timestamp);
CREATE TABLE kind_ren (kindid integer, upd_timestamp timestamp);
CREATE TABLE kind_theme (kindid integer, kindname text, sort_no integer, open_flg integer, genre_content text, upd_timestamp timestamp);
CREATE TABLE kind_book1 (kindid integer, kindname text, nb_show integer, ren_rank_chk integer, res_rank_chk integer);
CREATE TABLE kind_book2 (kindid integer, kindname text, rentalday integer, rentalcnt integer, nb_show integer, extendday integer);
CREATE TABLE kind_jw (kindid integer, kindname text, ren_rank_chk integer, res_rank_chk integer, shoei integer);
CREATE TABLE kind_user (kindid integer, kindname text, rentalday integer, rentalcnt integer, extendcnt integer, returndate date,
	chk integer, checkblock integer, extendday integer, keisho text, reservecnt integer, kaijodate date,
	ren_rank_chk integer, res_rank_chk integer, checkblock2 integer);
CREATE TABLE condition (kindid integer, kindname text, rece_flg integer, search_flg integer, rece_keep_flg integer);
CREATE TABLE possess (kindid integer, kindname text, default_flg integer, ren_rank_chk integer, res_rank_chk integer, sort_no integer, select_flg integer);
CREATE TABLE putplace (kindid integer, kindname text, nb_show integer, search_flg integer, retchk_flg integer);
CREATE TABLE prize (prize_id integer, upd_timestamp timestamp);
CREATE TABLE rental (id integer, upd_timestamp timestamp);
CREATE TABLE reserve (id integer, upd_timestamp timestamp);
CREATE TABLE del_book (bookid integer);

-- what was last sent: the WHERE export of BOOK_CONTENTS(_D) compares against send_<table>
CREATE TABLE send_book_contents (LIKE book_contents);
CREATE TABLE send_book_contents_d (LIKE book_contents_d);

-- what was last sent: where-table upd_timestamp compares against xfind_send_<table>
CREATE TABLE xfind_send_book (LIKE book);
CREATE TABLE xfind_send_book_contents (LIKE book_contents);
CREATE TABLE xfind_send_book_contents_d (LIKE book_contents_d);
CREATE TABLE xfind_send_book_find (LIKE book_find);
CREATE TABLE xfind_send_book_review (LIKE book_review);
CREATE TABLE xfind_send_book_prize (LIKE book_prize);
CREATE TABLE xfind_send_book_option (LIKE book_option);
CREATE TABLE xfind_send_book_subject_st (LIKE book_subject_st);
CREATE TABLE xfind_send_book_document (LIKE book_document);
CREATE TABLE xfind_send_book_assignment (LIKE book_assignment);
CREATE TABLE xfind_send_book_media (LIKE book_media);
CREATE TABLE xfind_send_book_writing (LIKE book_writing);
CREATE TABLE xfind_send_book_keyword (LIKE book_keyword);
CREATE TABLE xfind_send_book_title_area (LIKE book_title_area);
CREATE TABLE xfind_send_book_publisher_area (LIKE book_publisher_area);
CREATE TABLE xfind_send_book_local (LIKE book_local);
CREATE TABLE xfind_send_book_option_local (LIKE book_option_local);
CREATE TABLE xfind_send_book_theme_ct (LIKE book_theme_ct);
CREATE TABLE xfind_send_book_theme_dt (LIKE book_theme_dt);
CREATE TABLE xfind_send_magazine (LIKE magazine);
CREATE TABLE xfind_send_m_assignment (LIKE m_assignment);
CREATE TABLE xfind_send_m_user (LIKE m_user);
CREATE TABLE xfind_send_kind_expression (LIKE kind_expression);
CREATE TABLE xfind_send_kind_ren (LIKE kind_ren);
CREATE TABLE xfind_send_kind_theme (LIKE kind_theme);
CREATE TABLE xfind_send_prize (LIKE prize);
CREATE TABLE xfind_send_rental (LIKE rental);
CREATE TABLE xfind_send_reserve (LIKE reserve);
