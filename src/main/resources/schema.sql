CREATE TABLE IF NOT EXISTS categories (
    id_categoria INTEGER PRIMARY KEY,
    category TEXT NOT NULL
);
CREATE TABLE IF NOT EXISTS entries (
    id_password INTEGER PRIMARY KEY,
    password_name TEXT NOT NULL,
    iconNameString TEXT,
    icona_blob BLOB,
    password_Color INTEGER NOT NULL DEFAULT 0,
    id_categoria INTEGER REFERENCES categories (id_categoria)
);
CREATE TABLE IF NOT EXISTS fields (
    id_password INTEGER NOT NULL REFERENCES entries (id_password),
    campo TEXT NOT NULL,
    tipo_campo INTEGER NOT NULL,
    dato_campo TEXT NOT NULL
);
